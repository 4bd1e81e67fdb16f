/*
 * Looks up the RecyclerView for SelectIrTypeActivity during ButterKnife.bind and clears that
 * reference again on unbind().
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SelectIrTypeActivity_ViewBinding implements Unbinder {
    private SelectIrTypeActivity target;

    public SelectIrTypeActivity_ViewBinding(SelectIrTypeActivity target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or that view is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectIrTypeActivity target = this.target;
        // The first unbind() clears the target, so a second call fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
