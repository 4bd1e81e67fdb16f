/*
 * Looks up the pager, indicator row and submit text of SelectIrTemplateActivity in the given view
 * and stores them on the activity. unbind nulls the same three fields, so the activity no longer
 * holds the views.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy;

import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SelectIrTemplateActivity_ViewBinding implements Unbinder {
    private SelectIrTemplateActivity target;

    public SelectIrTemplateActivity_ViewBinding(SelectIrTemplateActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mIndicatorLL = Utils.findRequiredViewAsType(source, R.id.indicatorLL, "field 'mIndicatorLL'", LinearLayout.class);
        target.mSubmitTV = Utils.findRequiredViewAsType(source, R.id.submitTV, "field 'mSubmitTV'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectIrTemplateActivity target = this.target;
        // The target is dropped before the fields are cleared, so a second unbind hits this check
        // and throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mIndicatorLL = null;
        target.mSubmitTV = null;
    }
}
