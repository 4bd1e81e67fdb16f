package com.c.a.a.a;

/*
 * Stand-in for EspTouch's EspWifiAdminSimple, used by the app as com.c.a.a.a.a_2:
 * a() is getWifiConnectedBssid, read from the Wi-Fi service.
 */

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class a_2 {

    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    public String a() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }
}
