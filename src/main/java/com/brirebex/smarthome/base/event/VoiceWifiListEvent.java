/*
 * Holds a list of Wi-Fi scan results, kept as given and readable or replaceable through its
 * accessors.
 */
package com.brirebex.smarthome.base.event;

import android.net.wifi.ScanResult;

import java.util.List;

public class VoiceWifiListEvent {


    public VoiceWifiListEvent(List <ScanResult> list){
        this.scanResultLists = list;
    }

    /**
     * Package-private, so code in the same package can also set it without the setter.
     */
    List <ScanResult> scanResultLists;

    public List<ScanResult> getScanResultLists() {
        return scanResultLists;
    }

    public void setScanResultLists(List<ScanResult> scanResultLists) {
        this.scanResultLists = scanResultLists;
    }
}
