package com.brirebex.smarthome.wifiapp.device.sensorhuman;

/**
 * Implemented by DaggerSensorHumanComponent; injects the screen's members.
 */
public interface SensorHumanComponent {
    void inject(SensorHumanFragment fragment);
}
