/*
 * Binds MusicPadListActivity's list view and clears it in unbind, which throws if it has already
 * run.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class MusicPadListActivity_ViewBinding implements Unbinder {
    private MusicPadListActivity target;

    /**
     * Uses the window's decor view as the search root. The activity's content view must already be
     * set, or the required lookup throws.
     */
    public MusicPadListActivity_ViewBinding(MusicPadListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MusicPadListActivity_ViewBinding(MusicPadListActivity target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MusicPadListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
