/*
 * Screen-state callback that VideoAlertManager adds on each show; on every state change it stores
 * itself in the manager's windowListener so hide can remove it.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.alert;

import com.brirebex.smarthome.wifiapp.smartcamera.cache.ScreenStateMonitor;

final class VideoAlertScreenListener implements ScreenStateMonitor.ScreenStateListener {
    final VideoAlertManager owner;

    VideoAlertScreenListener(VideoAlertManager manager) {
        owner = manager;
    }

    @Override
    public final void onStateChanged() {
        owner.windowListener = this;
    }
}
