package com.hikvision.wifi.configuration;

/** Stand-in for the Hikvision Wi-Fi config SDK (not available here): devices found during Wi-Fi configuration. */
public interface DeviceDiscoveryListener {
    void onDeviceLost(DeviceInfo deviceInfo);

    void onDeviceFound(DeviceInfo deviceInfo);

    void onError(String error, int code);
}
