package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

/**
 * Built by DaggerSwitchS3Component; fills the S3 fragment's presenter field.
 */
public interface SwitchS3Component {
    void inject(SwitchS3Fragment fragment);
}
