/*
 * Satisfies the IOTC CameraListener contract while ignoring snapshot completion.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.listener;

import com.tutk.IOTC.CameraListener;

public final class EmptyCameraListener implements CameraListener {

    @Override
    public final void OnSnapshotComplete() {

    }

}
