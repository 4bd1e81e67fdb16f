package com.hichip;

/**
 * Stand-in for the HiChip smart Wi-Fi config SDK (native library not available here): the Wi-Fi
 * broadcast is not sent, so no device joins.
 */
public class HiSmartWifiSet {
    public static int HiStartSmartConnection(String ssid, String password, byte key) {
        return 0;
    }

    public static int HiStopSmartConnection() {
        return 0;
    }
}
