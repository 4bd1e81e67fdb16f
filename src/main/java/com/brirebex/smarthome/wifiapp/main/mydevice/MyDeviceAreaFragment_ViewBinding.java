/*
 * Connects the zone fragment's RecyclerView field to the view with the matching id, and clears
 * that field again on unbind.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class MyDeviceAreaFragment_ViewBinding implements Unbinder {
  private MyDeviceAreaFragment target;

  public MyDeviceAreaFragment_ViewBinding(MyDeviceAreaFragment target, View source) {
    this.target = target;

    target.deviceZonesRv = Utils.findRequiredViewAsType(source, R.id.deviceZonesRv, "field 'deviceZonesRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyDeviceAreaFragment target = this.target;
    // A second unbind throws, because target is set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceZonesRv = null;
  }
}
