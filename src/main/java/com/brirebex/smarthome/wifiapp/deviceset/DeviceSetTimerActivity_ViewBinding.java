/*
 * Holds the list view binding for DeviceSetTimerActivity, found either under an explicit root or
 * under the activity's window.
 */
package com.brirebex.smarthome.wifiapp.deviceset;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/**
 * Binds the @BindView field of DeviceSetTimerActivity (what ButterKnife's processor makes).
 */
public class DeviceSetTimerActivity_ViewBinding implements Unbinder {
  private DeviceSetTimerActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's layout must already be set or the
   * required lookup fails.
   */
  public DeviceSetTimerActivity_ViewBinding(DeviceSetTimerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceSetTimerActivity_ViewBinding(DeviceSetTimerActivity target, View source) {
    this.target = target;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceSetTimerActivity target = this.target;
    // Unbinding twice throws instead of clearing an already cleared field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mRecyclerView = null;
  }
}
