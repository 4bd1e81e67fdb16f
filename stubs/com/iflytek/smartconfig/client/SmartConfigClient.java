package com.iflytek.smartconfig.client;

/*
 * Stand-in for the iFlytek SmartConfig Wi-Fi configuration client. There is no device to hear
 * the configuration packets here, so sending does nothing.
 */

public class SmartConfigClient {

    private static int packetInterval;

    public static void setPacketInterval(int interval) {
        packetInterval = interval;
    }

    public static void send(String ssid, String password, int timeoutMs) {
    }
}
