package com.brirebex.smarthome.wifiapp.smartcamera.listener;

/**
 * Device result, channel status and online changes for a camera.
 */
public interface StatusListener {

    void onDeviceResult(String devId, int errorCode);
    void onChannelChanged(int channel, int status);
    void onOnlineChanged(boolean online);

    /**
     * Ignores every event, for callers that need a non-null listener.
     */
    class EmptyStatusListener implements StatusListener{

        @Override
        public void onDeviceResult(String devId, int errorCode) {

        }

        @Override
        public void onChannelChanged(int channel, int status) {

        }

        @Override
        public void onOnlineChanged(boolean online) {

        }
    }

}
