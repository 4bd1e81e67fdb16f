/*
 * Binds BaseIrActivity's mRecyclerView to the view with id recyclerView, failing at once if that
 * view is missing or is not a RecyclerView, and clears the field on unbind. Unbinding twice
 * throws, because the first call nulls target.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.view.View;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class BaseIrActivity_ViewBinding implements Unbinder {
    private BaseIrActivity target;

    public BaseIrActivity_ViewBinding(BaseIrActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseIrActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
