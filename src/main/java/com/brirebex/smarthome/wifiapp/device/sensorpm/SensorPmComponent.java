package com.brirebex.smarthome.wifiapp.device.sensorpm;

/**
 * Implemented by DaggerSensorPmComponent; injects the screen's members.
 */
public interface SensorPmComponent {
    void inject(SensorPmFragment sensorPmFragment);
}
