package com.videogo.openapi.bean;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): what the cloud knows of a device before adding it. */
public class EZProbeDeviceInfo {
    private String subSerial;
    private int status;

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
