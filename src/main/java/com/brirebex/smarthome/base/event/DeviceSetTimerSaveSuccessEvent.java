/*
 * Announces that a timer was saved for the device with this uuid; unlike the delete event, it
 * carries no timer id.
 */
package com.brirebex.smarthome.base.event;

/**
 * 设备定时保存成功
 */
public class DeviceSetTimerSaveSuccessEvent {

    public String uuid;

    public DeviceSetTimerSaveSuccessEvent(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "DeviceSetTimerSaveSuccessEvent{" +
                "uuid=" + uuid +
                '}';
    }
}
