/*
 * Connects the SwitchS1Fragment's view fields to the inflated layout and routes clicks on the
 * first button to the fragment's onClick. The constructor looks up each required view by id and
 * casts it to the field's type. unbind clears those fields and the click listener so the fragment
 * no longer holds the views, and it can run only once.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SwitchS1Fragment_ViewBinding implements Unbinder {
    private SwitchS1Fragment target;

    /**
     * Kept only so unbind can remove the click listener attached to it.
     */
    private View deviceIv1View;

    public SwitchS1Fragment_ViewBinding(final SwitchS1Fragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.deviceIv1, "field 'deviceIv1' and method 'onClick'");
        target.deviceIv1 = Utils.castView(view, R.id.deviceIv1, "field 'deviceIv1'", ImageView.class);
        deviceIv1View = view;
        // The debouncing listener drops rapid repeat clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.deviceTv1 = Utils.findRequiredViewAsType(source, R.id.deviceTv1, "field 'deviceTv1'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        SwitchS1Fragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceIv1 = null;
        target.deviceTv1 = null;

        target.recyclerView = null;
        target.swipeRefreshLayout = null;

        deviceIv1View.setOnClickListener(null);
        deviceIv1View = null;
    }
}
