package com.brirebex.smarthome.wifiapp.smartcamera.listener;

/**
 * Settings and device info an IOTC camera reports: SD card, Wi-Fi list, model, motion detection,
 * record mode, video mode, environment mode and video quality.
 */
public interface CameraCallback {

    /**
     * Free and total size are passed through with the card flag as received.
     */
    void onSdCardInfo(boolean hasCard, int freeSize, int totalSize);

    void onWifiListReceived();

    void onDeviceModel(String msg);

    void onMotionDetection(boolean enabled, final int sensitivity, final String msg);

    void onRecordMode(boolean enabled, String msg);

    void onVideoMode(final int mode, String modeText);

    void onEnvironmentMode(final int mode, String modeText);

    void onVideoQuality(final int quality, final String msg);


}
