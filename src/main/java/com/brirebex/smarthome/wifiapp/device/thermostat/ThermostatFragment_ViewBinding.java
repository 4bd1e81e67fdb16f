/*
 * Binds the thermostat layout's views into a ThermostatFragment and sends clicks on five controls
 * to its onViewClicked, then undoes all of it in unbind. Each lookup in the constructor throws if
 * the required view is missing or has the wrong type, so a bad layout fails at binding time rather
 * than on first use. The view2 to view6 fields keep the clickable views so unbind can detach their
 * listeners, including the two temperature buttons that have no field on the fragment.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.brirebex.smarthome.wifiapp.R;

public class ThermostatFragment_ViewBinding implements Unbinder {

    private ThermostatFragment target;

    public ThermostatFragment_ViewBinding(ThermostatFragment target, View source) {
        this.target = target;

        View view;
        // These views are display-only. A missing id or a wrong class throws here with a message
        // that names the field.
        target.modelShowIv = Utils.findRequiredViewAsType(source, R.id.modelShowIv, "field 'modelShowIv'", ImageView.class);
        target.windSpeedShowIv = Utils.findRequiredViewAsType(source, R.id.windSpeedShowIv, "field 'windSpeedShowIv'", ImageView.class);
        target.arcProgress = Utils.findRequiredViewAsType(source, R.id.arcProgress, "field 'arcProgress'", ArcProgress.class);
        target.tempTv = Utils.findRequiredViewAsType(source, R.id.tempTv, "field 'tempTv'", TextView.class);
        target.openStateTv = Utils.findRequiredViewAsType(source, R.id.openStateTv, "field 'openStateTv'", TextView.class);
        // The power, mode and wind-speed controls are stored on the fragment and are also
        // clickable. Every listener passes the clicked view to the same onViewClicked, so one
        // handler serves all five controls.
        view = Utils.findRequiredView(source, R.id.powerCtlIv, "field 'powerCtlIv' and method 'onViewClicked'");
        target.powerCtlIv = Utils.castView(view, R.id.powerCtlIv, "field 'powerCtlIv'", ImageView.class);
        view2 = view;
        // The debouncing listener from butterknife ignores a click that arrives right after
        // another one, so a quick double tap triggers onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.modelCtlIv, "field 'modelCtlIv' and method 'onViewClicked'");
        target.modelCtlIv = Utils.castView(view, R.id.modelCtlIv, "field 'modelCtlIv'", ImageView.class);
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.windSpeedCtlIv, "field 'windSpeedCtlIv' and method 'onViewClicked'");
        target.windSpeedCtlIv = Utils.castView(view, R.id.windSpeedCtlIv, "field 'windSpeedCtlIv'", ImageView.class);
        view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.houseTempTv = Utils.findRequiredViewAsType(source, R.id.houseTempTv, "field 'houseTempTv'", TextView.class);
        // The temperature buttons are looked up only to attach their click listener. The fragment
        // has no field for them, so view5 and view6 are the only references kept.
        view = Utils.findRequiredView(source, R.id.tmpDecreaseIv, "method 'onViewClicked'");
        view5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tmpIncreaseIv, "method 'onViewClicked'");
        view6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ThermostatFragment target = this.target;
        // target is cleared first, so a second unbind throws IllegalStateException instead of
        // touching the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.modelShowIv = null;
        target.windSpeedShowIv = null;
        target.arcProgress = null;
        target.tempTv = null;
        target.openStateTv = null;
        target.powerCtlIv = null;
        target.modelCtlIv = null;
        target.windSpeedCtlIv = null;
        target.houseTempTv = null;
        // Listeners are removed through the saved views, not the fragment fields. Those fields
        // were just set to null, and the temperature buttons never had one.
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5 = null;
        view6.setOnClickListener(null);
        view6 = null;
    }

    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
}
