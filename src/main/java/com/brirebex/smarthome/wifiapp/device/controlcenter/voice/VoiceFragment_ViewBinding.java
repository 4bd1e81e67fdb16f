/*
 * Binds VoiceFragment's recyclerView field to the view with id recyclerView in the given root, and
 * clears it again on unbind.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/**
 * Binds the function-card list of VoiceFragment.
 */
public class VoiceFragment_ViewBinding implements Unbinder {
  private VoiceFragment target;

  public VoiceFragment_ViewBinding(VoiceFragment target, View source) {
    this.target = target;

    // Fails at bind time if the id is absent from the layout or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VoiceFragment target = this.target;
    // The first unbind nulls target, so a second call always lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
