/*
 * Binds SwitchS3Fragment's views from an inflated layout and wires its three key images to
 * onClick; unbind undoes all of it. The constructor looks up each required view by id and throws
 * if one is missing or of the wrong type. It keeps the three clickable views so their listeners
 * can be cleared later. unbind can run only once: it clears the target first, so a second call
 * throws IllegalStateException.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SwitchS3Fragment_ViewBinding implements Unbinder {
  private SwitchS3Fragment target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View deviceIv1Binding;

  private View deviceIv2Binding;

  private View deviceIv3Binding;

  public SwitchS3Fragment_ViewBinding(final SwitchS3Fragment target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception message if the view is missing.
    view = Utils.findRequiredView(source, R.id.deviceIv1, "field 'deviceIv1' and method 'onClick'");
    target.deviceIv1 = Utils.castView(view, R.id.deviceIv1, "field 'deviceIv1'", ImageView.class);
    deviceIv1Binding = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap triggers
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.deviceTv1 = Utils.findRequiredViewAsType(source, R.id.deviceTv1, "field 'deviceTv1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deviceIv2, "field 'deviceIv2' and method 'onClick'");
    target.deviceIv2 = Utils.castView(view, R.id.deviceIv2, "field 'deviceIv2'", ImageView.class);
    deviceIv2Binding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.deviceTv2 = Utils.findRequiredViewAsType(source, R.id.deviceTv2, "field 'deviceTv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deviceIv3, "field 'deviceIv3' and method 'onClick'");
    target.deviceIv3 = Utils.castView(view, R.id.deviceIv3, "field 'deviceIv3'", ImageView.class);
    deviceIv3Binding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.deviceTv3 = Utils.findRequiredViewAsType(source, R.id.deviceTv3, "field 'deviceTv3'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // Reads into a local and clears the field before the checks, which is what makes a repeated
    // unbind fail.
    SwitchS3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.deviceIv1 = null;
    target.deviceTv1 = null;
    target.deviceIv2 = null;
    target.deviceTv2 = null;
    target.deviceIv3 = null;
    target.deviceTv3 = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listeners.
    deviceIv1Binding.setOnClickListener(null);
    deviceIv1Binding = null;
    deviceIv2Binding.setOnClickListener(null);
    deviceIv2Binding = null;
    deviceIv3Binding.setOnClickListener(null);
    deviceIv3Binding = null;
  }
}
