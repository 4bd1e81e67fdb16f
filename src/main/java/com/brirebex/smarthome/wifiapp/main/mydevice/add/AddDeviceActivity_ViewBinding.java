/*
 * Copies the devicetypeRV view from the inflated layout into AddDeviceActivity.mDevicetypeRV,
 * failing if the view is absent, and unbind clears that field again. Unbind works once: a second
 * call throws IllegalStateException because the target was already set to null.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.add;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
    private AddDeviceActivity target;

    public AddDeviceActivity_ViewBinding(AddDeviceActivity target, View source) {
        this.target = target;

        target.mDevicetypeRV = Utils.findRequiredViewAsType(source, R.id.devicetypeRV, "field 'mDevicetypeRV'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AddDeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDevicetypeRV = null;
    }
}
