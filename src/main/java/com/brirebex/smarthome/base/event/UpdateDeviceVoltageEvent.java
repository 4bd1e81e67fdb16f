/*
 * Pairs a voltage string with a device uuid; both are stored as given, with no parsing or null
 * check, and toString prints them unquoted.
 */
package com.brirebex.smarthome.base.event;

/**
 * 设备电量更新
 */
public class UpdateDeviceVoltageEvent {

    public String voltage;
    public String uuid;

    public UpdateDeviceVoltageEvent(String voltage, String uuid) {
        this.voltage = voltage;
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "UpdateDeviceVoltageEvent{" +
                "voltage=" + voltage +
                ", uuid=" + uuid +
                '}';
    }
}
