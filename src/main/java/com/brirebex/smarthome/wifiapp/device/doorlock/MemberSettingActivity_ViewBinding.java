/*
 * ButterKnife binding that looks up the activity's RecyclerView and SwipeRefreshLayout in the
 * given source view and assigns them to its fields; unbind clears them again.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class MemberSettingActivity_ViewBinding implements Unbinder {
    private MemberSettingActivity target;

    public MemberSettingActivity_ViewBinding(MemberSettingActivity target, View source) {
        this.target = target;

        // A missing view or one of another type makes this lookup throw, naming the field in the
        // message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MemberSettingActivity target = this.target;
        // A second unbind call fails here because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.swipeRefreshLayout = null;
    }
}
