package com.hichip;

import com.tutk.IOTC.AVAPIs;

/**
 * Stand-in for the HiChip smart Wi-Fi config SDK (native library not available here): the camera the
 * IOTC stand-in holds hears the broadcast and joins the network sent.
 */
public class HiSmartWifiSet {
    public static int HiStartSmartConnection(String ssid, String password, byte key) {
        AVAPIs.wifiSsid = ssid;
        return 0;
    }

    public static int HiStopSmartConnection() {
        return 0;
    }
}
