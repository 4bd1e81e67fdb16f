/*
 * Fills VoiceClockActivity's RecyclerView and SwipeRefreshLayout fields from the layout, failing
 * if either id is missing or has the wrong type. unbind clears both fields and detaches the
 * target.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceClockActivity_ViewBinding implements Unbinder {
  private VoiceClockActivity target;

  public VoiceClockActivity_ViewBinding(VoiceClockActivity target) {
    // The window's decor view is the root searched for both ids.
    this(target, target.getWindow().getDecorView());
  }

  public VoiceClockActivity_ViewBinding(VoiceClockActivity target, View source) {
    this.target = target;

    target.clockRv = Utils.findRequiredViewAsType(source, R.id.clockRv, "field 'clockRv'", RecyclerView.class);
    target.clockSrl = Utils.findRequiredViewAsType(source, R.id.clockSrl, "field 'clockSrl'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VoiceClockActivity target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clockRv = null;
    target.clockSrl = null;
  }
}
