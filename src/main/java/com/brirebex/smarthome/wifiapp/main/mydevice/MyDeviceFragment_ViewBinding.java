/*
 * Binds six views of the device fragment's inflated layout into the fragment's fields and later
 * clears them. The constructor looks up each view by id and casts it to its declared type. A
 * missing view or a wrong view type makes the constructor throw instead of leaving a field null.
 * unbind sets every field back to null, and it can succeed only once per binding.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.base.ui.widget.StatusBarView;
import com.brirebex.smarthome.wifiapp.R;

public class MyDeviceFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind; null here means the bindings have been
     * cleared.
     */
    private MyDeviceFragment target;

    public MyDeviceFragment_ViewBinding(MyDeviceFragment target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
        target.mDeviceListRv = Utils.findRequiredViewAsType(source, R.id.deviceListRv, "field 'mDeviceListRv'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.deviceSeriesRv = Utils.findRequiredViewAsType(source, R.id.deviceSeriesRv, "field 'deviceSeriesRv'", RecyclerView.class);
        target.deviceZonesRv = Utils.findRequiredViewAsType(source, R.id.deviceZonesRv, "field 'deviceZonesRv'", RecyclerView.class);
        target.mStatusBarView = Utils.findRequiredViewAsType(source, R.id.statusBar, "field 'mStatusBarView'", StatusBarView.class);
    }

    @Override
    public void unbind() {
        MyDeviceFragment target = this.target;
        // A second unbind call fails here, because the first call already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled in the same set as the constructor filled them, so the fragment
        // keeps no views after its view is gone.
        target.mToolbar = null;
        target.mDeviceListRv = null;
        target.swipeRefreshLayout = null;
        target.deviceSeriesRv = null;
        target.deviceZonesRv = null;
        target.mStatusBarView = null;
    }
}
