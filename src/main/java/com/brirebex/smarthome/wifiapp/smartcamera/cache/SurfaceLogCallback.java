package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import android.view.SurfaceHolder;

import timber.log.Timber;

/**
 * 简单的SurfaceHolder.Callback log回调
 */

public class SurfaceLogCallback implements SurfaceHolder.Callback {
    /**
     * Each callback only passes a message built from the holder, plus format and size on change,
     * to Timber. The surface itself is never touched.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.tag("SimpleCallback").d("surfaceCreated: " + holder.toString());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Timber.tag("SimpleCallback").d("surfaceChanged holder = [" + holder + "], format = [" + format + "], width = [" + width + "], height = [" + height + "]");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Timber.tag("SimpleCallback").d("surfaceDestroyed holder = [" + holder + "]");
    }
}
