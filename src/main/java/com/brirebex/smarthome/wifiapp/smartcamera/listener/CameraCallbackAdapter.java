/*
 * Base CameraCallback that drops every camera report, for callers that only want to know when the
 * Wi-Fi list has arrived.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.listener;

/**
 * Every callback is empty, and only onWifiListReceived can be overridden because all the others are
 * final.
 */
public class CameraCallbackAdapter implements CameraCallback {


    @Override
    public final void onSdCardInfo(boolean hasCard, int freeSize, int totalSize) {
    }

    /**
     * This is the one extension point, and a subclass that overrides it still cannot react to any
     * other report.
     */
    @Override
    public void onWifiListReceived() {

    }

    @Override
    public final  void onDeviceModel(String msg) {
    }

    @Override
    public final void onMotionDetection(boolean enabled, int sensitivity, String msg) {
    }

    @Override
    public final void onRecordMode(boolean enabled, String msg) {
    }

    @Override
    public final void onVideoMode(int mode, String modeText) {
    }

    @Override
    public final void onEnvironmentMode(int mode, String modeText) {
    }

    @Override
    public final void onVideoQuality(int quality, final String msg) {
    }

}
