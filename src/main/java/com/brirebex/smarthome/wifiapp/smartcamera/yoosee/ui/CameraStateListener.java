package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

public interface CameraStateListener {
    void onValueChanged(long value);
    void onEnabledChanged(boolean enabled);

    /**
     * Empty implementations so callers override only the callback they need.
     */
    class CameraStateListenerAdapter implements CameraStateListener {

        @Override
        public void onValueChanged(long value) {

        }

        @Override
        public void onEnabledChanged(boolean enabled) {

        }
    }
}
