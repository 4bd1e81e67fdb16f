/*
 * Looks up five views of the zigbee control-center layout in the given root and stores them in
 * ControlCenterZigbeeFragment's fields, then nulls those same fields on unbind. The constructor
 * needs a root whose layout is already inflated, and unbind may be called once per binding.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/**
 * Wires the fragment's fields to views in the inflated layout.
 */
public class ControlCenterZigbeeFragment_ViewBinding implements Unbinder {
  private ControlCenterZigbeeFragment target;

  public ControlCenterZigbeeFragment_ViewBinding(ControlCenterZigbeeFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing from the layout or the view has a different
    // type.
    target.deviceIv = Utils.findRequiredViewAsType(source, R.id.deviceIv, "field 'deviceIv'", android.widget.ImageView.class);
    target.deviceLayout = Utils.findRequiredViewAsType(source, R.id.deviceLayout, "field 'deviceLayout'", android.widget.RelativeLayout.class);
    target.addDeviceStateTv = Utils.findRequiredViewAsType(source, R.id.addDeviceStateTv, "field 'addDeviceStateTv'", android.widget.TextView.class);
    target.deviceListRv = Utils.findRequiredViewAsType(source, R.id.deviceListRv, "field 'deviceListRv'", android.support.v7.widget.RecyclerView.class);
    target.deviceAnimIv = Utils.findRequiredViewAsType(source, R.id.deviceAnimIv, "field 'deviceAnimIv'", android.widget.ImageView.class);
  }

  @Override
  public void unbind() {
    ControlCenterZigbeeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the check above and throw.
    this.target = null;

    target.deviceIv = null;
    target.deviceLayout = null;
    target.addDeviceStateTv = null;
    target.deviceListRv = null;
    target.deviceAnimIv = null;
  }
}
