/*
 * Announces that the device with deviceId has been unbound; toString prints the id without quotes.
 */
package com.brirebex.smarthome.base.event;

/**
 * 设备解绑
 */
public class DeviceDisbindEvent {

    public String deviceId;

    public DeviceDisbindEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "DeviceDisbindEvent{" +
                "deviceId=" + deviceId +
                '}';
    }
}
