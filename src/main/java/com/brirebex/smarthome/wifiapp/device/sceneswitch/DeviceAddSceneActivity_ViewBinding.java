/*
 * Wires DeviceAddSceneActivity to its layout. The constructor sets the recycler-view field and
 * routes save-button clicks to the activity's onClick, and unbind clears both references.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class DeviceAddSceneActivity_ViewBinding implements Unbinder {
  private DeviceAddSceneActivity target;

  private View saveButtonView;

  public DeviceAddSceneActivity_ViewBinding(final DeviceAddSceneActivity target, View source) {
    this.target = target;

    View view;
    // Both lookups throw if the id is missing from the source view, naming the field or method in
    // the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'onClick'");
    saveButtonView = view;
    // The debouncing listener drops clicks that follow too quickly, which limits duplicate save
    // requests from repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceAddSceneActivity target = this.target;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Removing the listener releases the reference its anonymous class holds to the activity.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
