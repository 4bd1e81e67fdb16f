/*
 * Looks up the swipe-refresh layout and recycler view in a VoiceHistoryFragment's inflated view
 * and assigns them to its fields, then sets those fields back to null on unbind.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceHistoryFragment_ViewBinding implements Unbinder {
  private VoiceHistoryFragment target;

  @UiThread
  public VoiceHistoryFragment_ViewBinding(VoiceHistoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.music_historyswip, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_voice_history, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VoiceHistoryFragment target = this.target;
    // A second unbind throws, because target is already null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
