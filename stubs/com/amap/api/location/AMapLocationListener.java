package com.amap.api.location;

/**
 * Stand-in for the AMap (Gaode) location SDK's AMapLocationListener: receives each fix.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
