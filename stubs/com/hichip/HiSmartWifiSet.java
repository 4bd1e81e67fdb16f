package com.hichip;

/** Stand-in for the HiChip smart Wi-Fi config SDK (not available here): HiSmartWifiSet. */
public class HiSmartWifiSet {
}
