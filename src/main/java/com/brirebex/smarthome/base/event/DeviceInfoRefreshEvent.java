/*
 * Announces a device name change. The only constructor takes no arguments, so deviceName is set
 * afterwards and may stay null.
 */
package com.brirebex.smarthome.base.event;

/**
 * 设备信息（名称）已修改
 */
public class DeviceInfoRefreshEvent {

    public String deviceName;

    public DeviceInfoRefreshEvent() {
    }

    @Override
    public String toString() {
        return "DeviceInfoRefreshEvent{" +
                "deviceName=" + deviceName +
                '}';
    }
}
