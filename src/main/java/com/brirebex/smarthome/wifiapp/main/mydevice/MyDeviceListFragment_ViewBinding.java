/*
 * Fills the list fragment's device RecyclerView and SwipeRefreshLayout fields from the inflated
 * layout by id, and throws if either view is missing. unbind nulls both fields and can succeed
 * only once.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class MyDeviceListFragment_ViewBinding implements Unbinder {
    private MyDeviceListFragment target;

    public MyDeviceListFragment_ViewBinding(MyDeviceListFragment target, View source) {
        this.target = target;

        target.mDeviceListRv = Utils.findRequiredViewAsType(source, R.id.deviceListRv, "field 'mDeviceListRv'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MyDeviceListFragment target = this.target;
        // The target is cleared before the fields are nulled, so a repeated call throws rather
        // than touching the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDeviceListRv = null;
        target.swipeRefreshLayout = null;
    }
}
