/*
 * Binds the collect fragment's list and refresh layout by id from the root view passed in, and
 * unbind clears both fields. Only the constructor that takes a source view exists, which matches
 * the fragment's ButterKnife.bind(this, rootView) call.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceMusicCollectFragment_ViewBinding implements Unbinder {
  private VoiceMusicCollectFragment target;

  public VoiceMusicCollectFragment_ViewBinding(VoiceMusicCollectFragment target, View source) {
    this.target = target;

    target.collectRv = Utils.findRequiredViewAsType(source, R.id.collectRv, "field 'collectRv'", RecyclerView.class);
    target.collectSrl = Utils.findRequiredViewAsType(source, R.id.collectSrl, "field 'collectSrl'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VoiceMusicCollectFragment target = this.target;
    // Calling unbind twice throws, because the first call has set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectRv = null;
    target.collectSrl = null;
  }
}
