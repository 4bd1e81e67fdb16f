package com.hikvision.wifi.configuration;

/** Stand-in for the Hikvision Wi-Fi config SDK (not available here): a device seen during Wi-Fi configuration. */
public class DeviceInfo {
    /** Configuration state the device reports. */
    public enum State {
        WIFI, PLAT, REPORT
    }

    private String serialNo;
    private State state;

    public String getSerialNo() {
        return serialNo;
    }

    public State getState() {
        return state;
    }

    @Override
    public String toString() {
        return "DeviceInfo{serialNo='" + serialNo + "', state=" + state + '}';
    }
}
