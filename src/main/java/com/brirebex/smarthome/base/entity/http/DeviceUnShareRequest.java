/*
 * Revokes one device's sharing from each phone number in phonelist.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:主账号取消设备分享
 */
public class DeviceUnShareRequest {

    public String deviceid;
    public List<String> phonelist;

    public DeviceUnShareRequest() {
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so edits made to it afterwards change
     * this request.
     */
    public void setPhonelist(List<String> phonelist) {
        this.phonelist = phonelist;
    }

    @Override
    public String toString() {
        return "DeviceUnShareRequest{" +
                "deviceid='" + deviceid + '\'' +
                ", phonelist=" + phonelist +
                '}';
    }
}
