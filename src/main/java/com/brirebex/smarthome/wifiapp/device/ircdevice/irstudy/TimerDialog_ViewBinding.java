/*
 * Binds TimerDialog's countdown text from the given view and releases it in unbind, which can run
 * only once.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class TimerDialog_ViewBinding implements Unbinder {
    private TimerDialog target;

    public TimerDialog_ViewBinding(TimerDialog target, View source) {
        this.target = target;

        // Throws IllegalStateException quoting the field string when countdownTV is missing or is
        // not a TextView.
        target.countdownTV = Utils.findRequiredViewAsType(source, R.id.countdownTV, "field 'countdownTV'", TextView.class);
    }

    @Override
    public void unbind() {
        TimerDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.countdownTV = null;
    }
}
