/*
 * Announces that a device timer was deleted, naming the device by uuid and the timer by its int id
 * deviceSetTimerId.
 */
package com.brirebex.smarthome.base.event;

/**
 * 设备定时删除成功
 */
public class DeviceSetTimerDeleteSuccessEvent {

    public String uuid;
    public int deviceSetTimerId;

    public DeviceSetTimerDeleteSuccessEvent(String uuid, int deviceSetTimerId) {
        this.uuid = uuid;
        this.deviceSetTimerId = deviceSetTimerId;
    }

    @Override
    public String toString() {
        return "DeviceSetTimerDeleteSuccessEvent{" +
                "uuid=" + uuid +
                ", deviceSetTimerId=" + deviceSetTimerId +
                '}';
    }
}
