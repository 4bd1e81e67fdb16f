package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

/**
 * Implemented by SensorTempChartComponent; injects the screen's members.
 */
public interface SensorTempChartInjector {
    void inject(SensorTempChartFragment fragment);
}
