package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

/**
 * Implemented by DaggerSensorGasLELComponent; injects the screen's members.
 */
public interface SensorGasLELComponent {
    void injectMembers(SensorGasLELFragment fragment);
}
