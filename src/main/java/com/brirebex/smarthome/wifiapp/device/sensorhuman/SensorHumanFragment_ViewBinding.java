/*
 * Ties six SensorHumanFragment fields (two image views, two labels, a list and its swipe refresh
 * container) to views under a root view, and releases them in unbind. Fields are filled in the
 * constructor and set back to null in the same order on unbind.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/**
 * Wires the fragment's fields to views in the inflated layout.
 */
public class SensorHumanFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private SensorHumanFragment target;

  public SensorHumanFragment_ViewBinding(SensorHumanFragment target, View source) {
    this.target = target;

    // The lookup fails with an error naming the field when the id is absent or the view has the
    // wrong class, so the layout must contain all six ids.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", android.support.v7.widget.RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", android.support.v4.widget.SwipeRefreshLayout.class);
    target.mainIV = Utils.findRequiredViewAsType(source, R.id.mainIV, "field 'mainIV'", android.widget.ImageView.class);
    target.stateIV = Utils.findRequiredViewAsType(source, R.id.stateIV, "field 'stateIV'", android.widget.ImageView.class);
    target.stateTV = Utils.findRequiredViewAsType(source, R.id.stateTV, "field 'stateTV'", android.widget.TextView.class);
    target.vlotageState = Utils.findRequiredViewAsType(source, R.id.vlotageState, "field 'vlotageState'", android.widget.TextView.class);
  }

  @Override
  public void unbind() {
    SensorHumanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.mainIV = null;
    target.stateIV = null;
    target.stateTV = null;
    target.vlotageState = null;
  }
}
