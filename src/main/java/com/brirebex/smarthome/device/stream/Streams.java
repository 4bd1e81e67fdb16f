package com.brirebex.smarthome.device.stream;

/**
 * 人体传感器流: the human sensor's (ATARZ6A1) stream, the same constant as in its UUIDA list.
 */
public final class Streams {

    private Streams() {
    }

    public static final WindowPresenceStateStreams STATE1 = WindowPresenceStateStreams.STATE1;
}
