/*
 * Mutable holder pairing a list of Android Wi-Fi scan results with a network name and a connected
 * flag. Each setter only stores what it is given, with no checks.
 */
package com.brirebex.smarthome.entity;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Wifi信息实体类
 */

public class WifiResultEntity {

    /**
     * setmList keeps the same list object it receives, so later changes made by the caller show
     * through getmList.
     */
    private List<ScanResult> mList; //结果集合

    public List<ScanResult> getmList() {
        return mList;
    }

    public void setmList(List<ScanResult> list) {
        this.mList = list;
    }

    private boolean isWifiConnected; // 是否已经连接该wifi

    public boolean isWifiConnect() {
        return isWifiConnected;
    }

    public void setWifiConnect(boolean wifiConnect) {
        isWifiConnected = wifiConnect;
    }

    private String ssid;//wifi名称

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

}
