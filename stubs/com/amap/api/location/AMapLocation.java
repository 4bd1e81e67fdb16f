package com.amap.api.location;

/**
 * Stand-in for the AMap (Gaode) location SDK's AMapLocation: one location fix.
 * Only what the app's code names; the SDK itself is not available here.
 */
public class AMapLocation {
}
