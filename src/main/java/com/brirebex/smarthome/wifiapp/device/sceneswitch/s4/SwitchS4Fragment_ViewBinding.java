/*
 * Binds SwitchS4Fragment's view fields and key clicks. The constructor looks up each required view
 * in the inflated layout, casts it into the matching fragment field, and gives the four key images
 * a debouncing listener that calls the fragment's onClick. unbind reverses this by clearing every
 * field and detaching those listeners, and it may run only once.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SwitchS4Fragment_ViewBinding implements Unbinder {
  private SwitchS4Fragment target;

  /**
   * The four key images are kept here only so that unbind can remove their click listeners.
   */
  private View deviceIv1View;
  private View deviceIv2View;
  private View deviceIv3View;
  private View deviceIv4View;

  public SwitchS4Fragment_ViewBinding(final SwitchS4Fragment target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field and method when the id is missing from the layout.
    // castView likewise throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.deviceIv1, "field 'deviceIv1' and method 'onClick'");
    target.deviceIv1 = Utils.castView(view, R.id.deviceIv1, "field 'deviceIv1'", ImageView.class);
    deviceIv1View = view;
    // DebouncingOnClickListener drops rapid repeat clicks. This anonymous listener holds on to
    // target until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The text labels, the list and the refresh layout are bound without listeners.
    target.deviceTv1 = Utils.findRequiredViewAsType(source, R.id.deviceTv1, "field 'deviceTv1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deviceIv2, "field 'deviceIv2' and method 'onClick'");
    target.deviceIv2 = Utils.castView(view, R.id.deviceIv2, "field 'deviceIv2'", ImageView.class);
    deviceIv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.deviceTv2 = Utils.findRequiredViewAsType(source, R.id.deviceTv2, "field 'deviceTv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deviceIv3, "field 'deviceIv3' and method 'onClick'");
    target.deviceIv3 = Utils.castView(view, R.id.deviceIv3, "field 'deviceIv3'", ImageView.class);
    deviceIv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.deviceTv3 = Utils.findRequiredViewAsType(source, R.id.deviceTv3, "field 'deviceTv3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deviceIv4, "field 'deviceIv4' and method 'onClick'");
    target.deviceIv4 = Utils.castView(view, R.id.deviceIv4, "field 'deviceIv4'", ImageView.class);
    deviceIv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.deviceTv4 = Utils.findRequiredViewAsType(source, R.id.deviceTv4, "field 'deviceTv4'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SwitchS4Fragment target = this.target;
    // target is cleared on the first call, so any later call reaches this IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment keeps no references to views from a layout that has
    // been torn down.
    target.deviceIv1 = null;
    target.deviceTv1 = null;
    target.deviceIv2 = null;
    target.deviceTv2 = null;
    target.deviceIv3 = null;
    target.deviceTv3 = null;
    target.deviceIv4 = null;
    target.deviceTv4 = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners drops the captured target from the views, so views that outlive the
    // binding no longer reach the fragment.
    deviceIv1View.setOnClickListener(null);
    deviceIv1View = null;
    deviceIv2View.setOnClickListener(null);
    deviceIv2View = null;
    deviceIv3View.setOnClickListener(null);
    deviceIv3View = null;
    deviceIv4View.setOnClickListener(null);
    deviceIv4View = null;
  }
}
