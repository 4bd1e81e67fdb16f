/*
 * Binds IrDeviceStudyActivity's floating action button from the given view tree and clears it in
 * unbind.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy;

import android.view.View;
import android.support.design.widget.FloatingActionButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class IrDeviceStudyActivity_ViewBinding implements Unbinder {
    private IrDeviceStudyActivity target;

    public IrDeviceStudyActivity_ViewBinding(IrDeviceStudyActivity target, View source) {
        this.target = target;

        // Fails with IllegalStateException, quoting the field string, when fabAddAb is absent or
        // is not a FloatingActionButton.
        target.fab = Utils.findRequiredViewAsType(source, R.id.fabAddAb, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        IrDeviceStudyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fab = null;
    }
}
