package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import android.view.SurfaceHolder;

import c.a.a_2;

/**
 * 简单的SurfaceHolder.Callback log回调
 */

public class SurfaceLogCallback implements SurfaceHolder.Callback {
    /**
     * Each callback only passes a message built from the holder, plus format and size on change,
     * to a_2. The surface itself is never touched.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        a_2.a("SimpleCallback").d("surfaceCreated: " + holder.toString());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        a_2.a("SimpleCallback").d("surfaceChanged holder = [" + holder + "], format = [" + format + "], width = [" + width + "], height = [" + height + "]");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        a_2.a("SimpleCallback").d("surfaceDestroyed holder = [" + holder + "]");
    }
}
