/*
 * Listens for connectivity broadcasts and decides whether a Wi-Fi network is connected. It reports
 * the result through two optional Action0 callbacks and records the SSID of that network. The
 * constructor gets the system services from BaseContext, so that context must exist before
 * construction. Callbacks are read when each broadcast arrives, so set them before register.
 * connectedSsid follows every broadcast, while ssid changes only when refreshSsid is called.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.compat.DeviceCompat;

import rx.functions.Action0;

/**
 * wifi网络监测，用于更新网络状态
 */

public final class WifiNetworkMonitor {
    private ConnectivityManager connectivityManager;
    private Action0 onConnected;
    private Action0 onDisconnected;
    /**
     * Set on each broadcast: the current SSID when Wi-Fi is connected, null otherwise.
     */
    public String connectedSsid;
    /**
     * Written only by refreshSsid, so it can differ from connectedSsid.
     */
    public String ssid;

    public void setOnConnected(Action0 onConnected) {
        this.onConnected = onConnected;
    }

    public void setOnDisconnected(Action0 onDisconnected) {
        this.onDisconnected = onDisconnected;
    }

    public void register(Context context) {
        // One receiver instance per monitor; unregister must get the same context that register
        // got.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(networkReceiver);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo wifiInfo = null;
            if (DeviceCompat.isLollipopOrAbove()) {
                // If several Wi-Fi entries exist, the last one in the array is kept, and its
                // isConnected decides the branch.
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        wifiInfo = networkInfo;
                    }
                }
            } else {
                wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            }
            // Each broadcast that finds Wi-Fi connected calls onConnected again, so repeated
            // broadcasts can fire it more than once without any change.
            if (wifiInfo != null && wifiInfo.isConnected()) {
                connectedSsid = readSsid();
                if (onConnected != null) {
                    onConnected.call();
                }
            } else {
                connectedSsid = null;
                if (onDisconnected != null) {
                    onDisconnected.call();
                }
            }
        }
    };

    private WifiManager wifiManager;

    public WifiNetworkMonitor() {
        connectivityManager = (ConnectivityManager) BaseContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // WifiManager is taken from the application context rather than a shorter-lived one.
        wifiManager = (WifiManager) BaseContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void refreshSsid() {
        ssid = readSsid();
    }

    private String readSsid() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            String ssid = wifiInfo.getSSID();
            // The quotes are stripped only when both ends have them and something lies between.
            // For example, a value of "Lab" in quotes (length 5) becomes Lab. Two bare quotes
            // (length 2) are returned unchanged.
            if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")){//getSSID()返回带双引号时去掉引号
                return ssid.substring(1, ssid.length()-1);
            } else {
                return ssid;
            }
        }
        // Reached only when the system returns no connection info.
        return "";
    }
}
