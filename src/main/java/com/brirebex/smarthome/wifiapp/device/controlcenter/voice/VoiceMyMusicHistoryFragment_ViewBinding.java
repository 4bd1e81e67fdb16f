/*
 * Assigns the RecyclerView and SwipeRefreshLayout of a VoiceMyMusicHistoryFragment from its
 * inflated view, failing if either id is missing or holds another view type; unbind nulls both
 * fields and throws on a second call.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceMyMusicHistoryFragment_ViewBinding implements Unbinder {
  private VoiceMyMusicHistoryFragment target;

  public VoiceMyMusicHistoryFragment_ViewBinding(VoiceMyMusicHistoryFragment target, View source) {
    this.target = target;

    target.voice_music_history = Utils.findRequiredViewAsType(source, R.id.music_history, "field 'voice_music_history'", RecyclerView.class);
    target.music_swip = Utils.findRequiredViewAsType(source, R.id.music_historyswip, "field 'music_swip'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VoiceMyMusicHistoryFragment target = this.target;
    // The cleared target reference makes unbind one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voice_music_history = null;
    target.music_swip = null;
  }
}
