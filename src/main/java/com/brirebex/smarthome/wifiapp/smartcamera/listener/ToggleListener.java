package com.brirebex.smarthome.wifiapp.smartcamera.listener;

/**
 * Results of setting record mode, video quality, motion sensitivity, environment mode and video
 * mode, and of formatting the card: true when the camera applied it.
 */
public interface ToggleListener {

    void onStorageFormatted(boolean success);

    void onEnvironmentModeSet(boolean success);

    void onSensitivitySet(boolean success);

    void onRecordModeSet(boolean success);

    void onVideoQualitySet(boolean success);

    void onVideoModeSet(boolean success);
}
