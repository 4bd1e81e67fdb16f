package com.brirebex.smarthome.wifiapp.main.mydevice;

/**
 * The result callback is paired with startRecording and stopRecording hooks.
 */
public interface DeviceAdminListener {
    void addItem(VoiceAssistant.ChatItem result);

    void startRecording();
    void stopRecording();
}
