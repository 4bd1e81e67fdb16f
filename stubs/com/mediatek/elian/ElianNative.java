package com.mediatek.elian;

/**
 * Stand-in for the MediaTek Elian Wi-Fi config SDK (native library not available here): the
 * Wi-Fi broadcast is not sent, so no device joins.
 */
public class ElianNative {
    public static boolean LoadLib() {
        return true;
    }

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom, byte authMode) {
        return 0;
    }

    public int StopSmartConnection() {
        return 0;
    }
}
