/*
 * Callback for video timestamps and capture results, with an adapter whose empty methods let
 * callers override just one.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

public interface CameraStateListener {
    void onVideoTimestamp(long currentTime);
    void onCaptureResult(boolean success);

    class CameraStateListenerAdapter implements CameraStateListener {

        @Override
        public void onVideoTimestamp(long currentTime) {

        }

        @Override
        public void onCaptureResult(boolean success) {

        }
    }
}
