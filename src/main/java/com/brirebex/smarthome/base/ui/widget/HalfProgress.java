package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The half-circle progress of HalfProgressBar, under the name layouts and bindings use.
 */
public class HalfProgress extends HalfProgressBar {

    public HalfProgress(Context context) {
        super(context);
    }

    public HalfProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
