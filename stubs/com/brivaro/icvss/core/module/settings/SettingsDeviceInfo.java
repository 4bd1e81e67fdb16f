package com.brivaro.icvss.core.module.settings;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): SettingsDeviceInfo. */
public class SettingsDeviceInfo {
}
