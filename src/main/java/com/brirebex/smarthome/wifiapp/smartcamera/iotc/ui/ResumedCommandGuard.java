/*
 * Lets the command dispatcher consult the fragment's lifecycle flags on every call. Commands count
 * as valid while the fragment is flagged resumed and as cancelled once it is flagged paused.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui;

import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.CameraCommandDispatcher;

final class ResumedCommandGuard implements CameraCommandDispatcher.CommandGuard {
    final SimplePlayFragment fragment;

    ResumedCommandGuard(SimplePlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isValid() {
        return fragment.isOnResume;
    }

    @Override
    public boolean isCancelled() {
        return fragment.isOnPause;
    }
}
