/*
 * Reports a device's connection state by UID, the video dimensions and the snapshot outcome.
 * EmptyStatusListener ignores all three, so callers can subclass it and override only what they
 * need.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.listener;

public interface StatusListener {

    void onStateChanged(String devUid, int state);
    void onVideoSizeChanged(int width, int height);
    void onSnapshotComplete(boolean success);

    class EmptyStatusListener implements StatusListener{

        @Override
        public void onStateChanged(String devUid, int state) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onSnapshotComplete(boolean success) {

        }
    }

}
