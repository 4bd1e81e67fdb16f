/*
 * Binds the sort fragment's toolbar and series RecyclerView from the inflated layout by id, and
 * throws if either view is missing. unbind nulls both fields and can succeed only once.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class MyDeviceSortFragment_ViewBinding implements Unbinder {
    private MyDeviceSortFragment target;

    public MyDeviceSortFragment_ViewBinding(MyDeviceSortFragment target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
        target.deviceSeriesRv = Utils.findRequiredViewAsType(source, R.id.deviceSeriesRv, "field 'deviceSeriesRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyDeviceSortFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second unbind call throws.
        this.target = null;

        target.mToolbar = null;
        target.deviceSeriesRv = null;
    }
}
