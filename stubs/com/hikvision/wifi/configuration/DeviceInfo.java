package com.hikvision.wifi.configuration;

/** Stand-in for the Hikvision Wi-Fi config SDK (not available here): DeviceInfo. */
public class DeviceInfo {
}
