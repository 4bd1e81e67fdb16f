/*
 * Connects six view fields of SensorGasLELFragment to views under a given root and later clears
 * them. The constructor assigns each field by resource id, and unbind nulls the same fields and
 * the stored target, so a binding can be released only once.
 */
package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/**
 * Wires the fragment's fields to views in the inflated layout.
 */
public class SensorGasLELFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind knows which fragment to clear; it becomes null after the first unbind.
   */
  private SensorGasLELFragment target;

  public SensorGasLELFragment_ViewBinding(SensorGasLELFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type; the
    // quoted text names the field in that error.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", android.support.v4.widget.SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", android.support.v7.widget.RecyclerView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.stateTv, "field 'stateTv'", android.widget.TextView.class);
    target.gasValueTv = Utils.findRequiredViewAsType(source, R.id.gasValueTv, "field 'gasValueTv'", android.widget.TextView.class);
    target.stateTipEnTv = Utils.findRequiredViewAsType(source, R.id.stateTipEnTv, "field 'stateTipEnTv'", android.widget.TextView.class);
    target.stateTipTv = Utils.findRequiredViewAsType(source, R.id.stateTipTv, "field 'stateTipTv'", android.widget.TextView.class);
  }

  @Override
  public void unbind() {
    SensorGasLELFragment target = this.target;
    // A second unbind fails here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.stateTv = null;
    target.gasValueTv = null;
    target.stateTipEnTv = null;
    target.stateTipTv = null;
  }
}
