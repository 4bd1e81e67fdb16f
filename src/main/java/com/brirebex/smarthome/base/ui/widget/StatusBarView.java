/*
 * Reserves vertical space equal to the system status bar height by measuring itself to that
 * height. When DeviceCompat reports no status-bar support, or willAddPadding is false, it measures
 * to 0×0 and takes no space.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brirebex.smarthome.base.util.compat.DeviceCompat;
import com.brirebex.smarthome.base.util2.ScreenUtils;

public class StatusBarView extends View {

    /**
     * Defaults to true, so the view takes the status bar height unless told otherwise.
     */
    boolean willAddPadding = true;

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWillAddPadding(boolean willAddPadding) {
        this.willAddPadding = willAddPadding;
        // Only requests a redraw; the measured size follows the new flag on the next measure pass.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (DeviceCompat.isStatusBarSupported() && willAddPadding) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight();
            // Width takes the size from the parent's spec, while the height ignores the spec and
            // uses the status bar height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), statusBarHeight);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

}
