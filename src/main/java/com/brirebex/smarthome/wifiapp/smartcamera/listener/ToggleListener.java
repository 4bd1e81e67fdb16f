package com.brirebex.smarthome.wifiapp.smartcamera.listener;

/**
 * Enabled-state changes for audio, video, recording, playback, talk and speaker.
 */
public interface ToggleListener {

    void onAudio(boolean enabled);

    void onVideo(boolean enabled);

    void onRecord(boolean enabled);

    void onPlayback(boolean enabled);

    void onTalk(boolean enabled);

    void onSpeaker(boolean enabled);
}
