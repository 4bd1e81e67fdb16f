/*
 * Binds the grid's RecyclerView field of VoicePlayMainActivity by id and type from a view tree, by
 * default the activity's decor view, and nulls it on unbind. A second unbind throws because the
 * target is cleared first.
 */
package com.brirebex.smarthome.wifiapp.voiceplay;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoicePlayMainActivity_ViewBinding implements Unbinder {
  private VoicePlayMainActivity target;

  public VoicePlayMainActivity_ViewBinding(VoicePlayMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoicePlayMainActivity_ViewBinding(VoicePlayMainActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.play_recycleview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VoicePlayMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
