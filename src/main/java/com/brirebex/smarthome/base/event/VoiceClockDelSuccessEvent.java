/*
 * Carries a device uuid and an int id; the constructor stores both as given and toString prints
 * them without quotes.
 */
package com.brirebex.smarthome.base.event;

/**
 * 语音面板闹钟删除成功
 */
public class VoiceClockDelSuccessEvent {

    public String uuid;
    public int id;

    public VoiceClockDelSuccessEvent(String uuid, int id) {
        this.uuid = uuid;
        this.id = id;
    }

    @Override
    public String toString() {
        return "VoiceClockDelSuccessEvent{" +
                "uuid=" + uuid +
                ", id=" + id +
                '}';
    }
}
