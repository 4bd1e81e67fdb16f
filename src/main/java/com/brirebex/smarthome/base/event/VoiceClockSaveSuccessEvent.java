/*
 * Carries only a device uuid, stored as given by the constructor; toString prints it without
 * quotes.
 */
package com.brirebex.smarthome.base.event;

/**
 * 语音面板闹钟保存成功
 */
public class VoiceClockSaveSuccessEvent {

    public String uuid;

    public VoiceClockSaveSuccessEvent(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "VoiceClockSaveSuccessEvent{" +
                "uuid=" + uuid +
                '}';
    }
}
