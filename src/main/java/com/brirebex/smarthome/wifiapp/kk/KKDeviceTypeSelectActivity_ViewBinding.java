/*
 * Binds KKDeviceTypeSelectActivity's mRecyclerView to the view with id recyclerView inside the
 * given source, and nulls it on unbind. The lookup throws when that view is missing.
 */
package com.brirebex.smarthome.wifiapp.kk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class KKDeviceTypeSelectActivity_ViewBinding implements Unbinder {
    private KKDeviceTypeSelectActivity target;

    @UiThread
    public KKDeviceTypeSelectActivity_ViewBinding(KKDeviceTypeSelectActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KKDeviceTypeSelectActivity target = this.target;
        // Allows one unbind only; calling it again throws, because target was cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
