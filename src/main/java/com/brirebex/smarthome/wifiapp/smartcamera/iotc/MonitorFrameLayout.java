/*
 * Frame layout that hosts one full-size SurfaceView monitor: an AlertHardMonitor when hardware
 * decoding is on, otherwise an AlertMonitor. The choice comes from a styled attribute at
 * construction, and setSupportHardCodec can change it later. Swapping first empties the old
 * monitor's frame queue, detaches it from its camera and removes it, then adds the new one. Touch
 * listener and PTZ calls are forwarded to whichever monitor type is present.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui.AlertHardMonitor;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui.AlertMonitor;
import com.tutk.IOTC.IMonitor;

public class MonitorFrameLayout extends FrameLayout {
    /**
     * Holds an AlertHardMonitor or AlertMonitor, or a first child recovered in
     * setExtraTouchListener.
     */
    SurfaceView monitor;

    boolean supportHardCodec = false;

    public MonitorFrameLayout(Context context) {
        super(context);
        setupMonitor(context, null);
    }

    public MonitorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMonitor(context, attrs);
    }

    public MonitorFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupMonitor(context, attrs);
    }

    public void setSupportHardCodec(boolean supportHardCodec) {
        this.supportHardCodec = supportHardCodec;
        if (supportHardCodec) {
            // Replaces the monitor only when its type differs, so repeated calls with the same
            // flag keep the current view and its attached camera.
            if (!(this.monitor instanceof AlertHardMonitor)) {
                if (this.monitor != null) {
                    IMonitor oldMonitor = (IMonitor) this.monitor;
                    oldMonitor.cleanFrameQueue();
                    oldMonitor.deattachCamera();
                    removeView(this.monitor);
                }
                // The replacement is built without XML attributes, unlike the one made in
                // setupMonitor.
                this.monitor = new AlertHardMonitor(getContext(), null);
                addView(this.monitor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } else {

            if (!(this.monitor instanceof AlertMonitor)) {
                if (this.monitor != null) {
                    IMonitor oldMonitor = (IMonitor) this.monitor;
                    oldMonitor.cleanFrameQueue();
                    oldMonitor.deattachCamera();
                    removeView(this.monitor);
                }
                this.monitor = new AlertMonitor(getContext(), null);
                addView(this.monitor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }


    }

    private void setupMonitor(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MonitorFrameLayout);
        // Reads index 0 of the MonitorFrameLayout styleable. Without that XML attribute the field
        // keeps its initial false.
        supportHardCodec = typedArray.getBoolean(0, supportHardCodec);
        typedArray.recycle();

        if (supportHardCodec) {
            monitor = new AlertHardMonitor(context, attrs);
        } else {
            monitor = new AlertMonitor(context, attrs);
        }

        // addView throws when the child already has a parent, so any existing parent is detached
        // first.
        if (monitor.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) monitor.getParent();
            parent.removeView(monitor);
        }

        addView(monitor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setExtraTouchListener(OnTouchListener l) {
        // When no monitor is held yet, the first child is adopted if it implements IMonitor;
        // otherwise the call does nothing.
        if (monitor == null) {
            View child0 = getChildAt(0);
            if (child0 instanceof IMonitor) {
                monitor = (SurfaceView) child0;
            }
        }
        if (monitor == null) {
            return;
        }

        if (monitor instanceof AlertHardMonitor) {
            ((AlertHardMonitor) monitor).setExtraTouchListener(l);
        } else if (monitor instanceof AlertMonitor) {
            ((AlertMonitor) monitor).setExtraTouchListener(l);

        }
    }

    /**
     * Does nothing without a monitor. Each monitor type has its own PTZ setter.
     */
    public void setPtz(boolean ptz) {
        if (monitor != null) {
            if (monitor instanceof AlertHardMonitor) {
                ((AlertHardMonitor) monitor).setPtzControl(ptz);
            } else if (monitor instanceof AlertMonitor) {
                ((AlertMonitor) monitor).setPTZ(ptz);
            }
        }

    }
}
