/*
 * Connects VoiceMusicHistoryFragment's historyRv and historySrl fields to the views with matching
 * ids in the inflated layout, failing if either view is missing or has the wrong type. unbind
 * nulls both fields and the stored target, so a second unbind call throws IllegalStateException.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceMusicHistoryFragment_ViewBinding implements Unbinder {
  private VoiceMusicHistoryFragment target;

  public VoiceMusicHistoryFragment_ViewBinding(VoiceMusicHistoryFragment target, View source) {
    this.target = target;

    target.historyRv = Utils.findRequiredViewAsType(source, R.id.historyRv, "field 'historyRv'", RecyclerView.class);
    target.historySrl = Utils.findRequiredViewAsType(source, R.id.historySrl, "field 'historySrl'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VoiceMusicHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyRv = null;
    target.historySrl = null;
  }
}
