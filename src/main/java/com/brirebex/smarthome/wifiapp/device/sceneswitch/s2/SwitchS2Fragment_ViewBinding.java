/*
 * Binds SwitchS2Fragment's views from its inflated layout and routes clicks on both key icons to
 * onClick; unbind reverses all of it. Binding fails immediately if the layout lacks any required
 * id or holds the wrong view type there. Clicks go through a debouncing listener that filters out
 * rapid repeat clicks.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SwitchS2Fragment_ViewBinding implements Unbinder {
  private SwitchS2Fragment target;

  /**
   * Kept so unbind can still clear the click listener after the fragment's field has been set to
   * null.
   */
  private View deviceIv1View;

  private View deviceIv2View;

  public SwitchS2Fragment_ViewBinding(final SwitchS2Fragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.deviceIv1, "field 'deviceIv1' and method 'onClick'");
    target.deviceIv1 = Utils.castView(view, R.id.deviceIv1, "field 'deviceIv1'", ImageView.class);
    deviceIv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.deviceTv1 = Utils.findRequiredViewAsType(source, R.id.deviceTv1, "field 'deviceTv1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deviceIv2, "field 'deviceIv2' and method 'onClick'");
    target.deviceIv2 = Utils.castView(view, R.id.deviceIv2, "field 'deviceIv2'", ImageView.class);
    deviceIv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.deviceTv2 = Utils.findRequiredViewAsType(source, R.id.deviceTv2, "field 'deviceTv2'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SwitchS2Fragment target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceIv1 = null;
    target.deviceTv1 = null;
    target.deviceIv2 = null;
    target.deviceTv2 = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners stops the views from holding a reference to the fragment through the
    // click handlers.
    deviceIv1View.setOnClickListener(null);
    deviceIv1View = null;
    deviceIv2View.setOnClickListener(null);
    deviceIv2View = null;
  }
}
