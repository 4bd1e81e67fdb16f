package com.amap.api.location;

import android.content.Context;

/**
 * Stand-in for the AMap (Gaode) location SDK's AMapLocationClient. There is no location source
 * here: the client starts and stops, but never delivers a fix to its listener.
 */
public class AMapLocationClient {

    private final Context context;
    private AMapLocationClientOption option;
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
