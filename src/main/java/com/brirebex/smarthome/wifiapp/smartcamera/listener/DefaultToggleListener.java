package com.brirebex.smarthome.wifiapp.smartcamera.listener;

/**
 * Every callback is a no-op, and only onTalk can be overridden.
 */
public class DefaultToggleListener implements ToggleListener {

    @Override
    public final void onAudio(boolean enabled) {

    }

    @Override
    public final void onVideo(boolean enabled) {

    }

    @Override
    public final void onRecord(boolean enabled) {

    }

    @Override
    public final void onPlayback(boolean enabled) {

    }

    @Override
    public void onTalk(boolean enabled) {

    }

    @Override
    public final void onSpeaker(boolean enabled) {

    }
}
