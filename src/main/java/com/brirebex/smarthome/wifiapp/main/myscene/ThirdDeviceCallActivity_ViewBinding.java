/*
 * Binds the call screen's hang-up and answer image views and its title text view to
 * ThirdDeviceCallActivity. Clicks on both images go through debounced listeners to onClicked,
 * which switches on the view id. unbind clears the three fields and both listeners and may run
 * only once; a second call throws IllegalStateException.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/**
 * 普通视图绑定
 */
public class ThirdDeviceCallActivity_ViewBinding implements Unbinder {

    private ThirdDeviceCallActivity target;

    private View viewHangupImgV;
    private View viewCallImgV;

    public ThirdDeviceCallActivity_ViewBinding(final ThirdDeviceCallActivity target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredView throws if the id is absent, naming the quoted field and method in
        // its message.
        view = Utils.findRequiredView(source, R.id.hangupImgV, "field 'hangupImgV' and method 'onClicked'");
        target.hangupImgV = Utils.castView(view, R.id.hangupImgV, "field 'hangupImgV'", ImageView.class);
        viewHangupImgV = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.callImgV, "field 'callImgV' and method 'onClicked'");
        target.callImgV = Utils.castView(view, R.id.callImgV, "field 'callImgV'", ImageView.class);
        viewCallImgV = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'",
                TextView.class);
    }

    @Override
    public void unbind() {

        // The target is detached before its fields are nulled, so a repeat call fails at the null
        // check.
        ThirdDeviceCallActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.hangupImgV = null;
        target.callImgV = null;
        target.titleTv = null;

        // Removing the listeners drops the anonymous objects that hold the activity, so the views
        // no longer reach it.
        viewHangupImgV.setOnClickListener(null);
        viewHangupImgV = null;
        viewCallImgV.setOnClickListener(null);
        viewCallImgV = null;
    }
}
