package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

/**
 * Implemented by DaggerSensorPmChartComponent; injects the screen's members.
 */
public interface SensorPmChartComponent {
    void inject(SensorPmChartFragment fragment);
}
