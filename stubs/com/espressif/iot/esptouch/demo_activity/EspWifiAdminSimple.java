/*
 * Gives the connected Wi-Fi BSSID, or null when the service or connection info is absent.
 */
package com.espressif.iot.esptouch.demo_activity;

/*
 * Stand-in for EspTouch's EspWifiAdminSimple: getWifiConnectedBssid() reads the BSSID from the
 * Wi-Fi service.
 */

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class EspWifiAdminSimple {

    private final Context context;

    public EspWifiAdminSimple(Context context) {
        this.context = context;
    }

    public String getWifiConnectedBssid() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }
}
