/*
 * Wraps the hardware-decoding monitor so that an optional extra listener sees every touch before
 * the base class does, and a flag controls whether the view's own touch handling runs at all.
 * Frame delivery and codec resets still go through the base class. Each of those calls is wrapped
 * so that an exception is printed here and does not propagate to whoever delivers frames or asks
 * for a reset.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.MediaCodecMonitor;

/**
 * Hardware-decoding monitor that forwards touches to an extra listener,
 * can turn off its own touch handling and swallows codec errors.
 */
public class AlertHardMonitor extends MediaCodecMonitor {
    /**
     * When false, onTouchEvent still feeds the extra listener but returns false without calling
     * the base handler. The onTouch path ignores this flag.
     */
    private boolean ptzControlEnabled = true;
    private OnTouchListener extraTouchListener;

    public AlertHardMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtzControl(boolean enabled) {
        ptzControlEnabled = enabled;
    }

    public void setExtraTouchListener(OnTouchListener listener) {
        extraTouchListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener's return value is dropped, so it can observe events but not consume them.
        // It is given this monitor as the view, not v.
        if (extraTouchListener != null) {
            extraTouchListener.onTouch(this, event);
        }
        return super.onTouch(v, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (extraTouchListener != null) {
            extraTouchListener.onTouch(this, event);
        }
        // The && short-circuits: with the flag off, the base handler never receives the event from
        // this path.
        return ptzControlEnabled && super.onTouchEvent(event);
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera,
                                              int avChannel,
                                              byte[] data,
                                              int width,
                                              int height,
                                              byte[] extraData,
                                              boolean flags,
                                              int length)
    {
        try {
            // An exception thrown while decoding one frame stops at this method and does not reach
            // the frame source.
            super.receiveFrameDataForMediaCodec(camera, avChannel, data, width, height, extraData, flags, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetCodec() {
        try {
            super.resetCodec();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
