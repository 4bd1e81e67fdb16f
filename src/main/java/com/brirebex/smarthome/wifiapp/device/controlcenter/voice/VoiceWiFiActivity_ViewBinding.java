/*
 * Binds the activity's RecyclerView and SwipeRefreshLayout fields to views found by id, throwing
 * if either is missing or of the wrong type, and unbind sets both fields back to null. The
 * one-argument constructor searches the window's decor view; a second unbind throws
 * IllegalStateException because the target has already been cleared.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceWiFiActivity_ViewBinding implements Unbinder {
  private VoiceWiFiActivity target;

  public VoiceWiFiActivity_ViewBinding(VoiceWiFiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoiceWiFiActivity_ViewBinding(VoiceWiFiActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_wifi_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.recycler_wifi, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VoiceWiFiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
