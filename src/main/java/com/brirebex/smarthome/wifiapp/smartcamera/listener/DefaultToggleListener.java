/*
 * Base ToggleListener that discards every setting result, so a subclass can react only to whether
 * a video quality change was applied.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.listener;

/**
 * Every callback is a no-op, and only onVideoQualitySet can be overridden.
 */
public class DefaultToggleListener implements ToggleListener {

    @Override
    public final void onStorageFormatted(boolean success) {

    }

    @Override
    public final void onEnvironmentModeSet(boolean success) {

    }

    @Override
    public final void onSensitivitySet(boolean success) {

    }

    @Override
    public final void onRecordModeSet(boolean success) {

    }

    /**
     * This is the only hook, and the other five results stay ignored.
     */
    @Override
    public void onVideoQualitySet(boolean success) {

    }

    @Override
    public final void onVideoModeSet(boolean success) {

    }
}
