/*
 * Software-rendering counterpart of the hardware monitor. Every event reaching onTouch or
 * onTouchEvent first goes to an optional extra listener, whose result is ignored, and is then
 * handled by the base Monitor unchanged, with no flag to disable it.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tutk.IOTC.Monitor;

public class AlertMonitor extends Monitor {
    private OnTouchListener extraTouchListener;

    public AlertMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExtraTouchListener(OnTouchListener listener) {
        extraTouchListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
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
        return super.onTouchEvent(event);
    }
}
