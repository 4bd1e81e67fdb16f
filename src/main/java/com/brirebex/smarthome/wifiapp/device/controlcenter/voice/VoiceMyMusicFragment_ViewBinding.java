/*
 * Finds the tab strip and pager of a VoiceMyMusicFragment in its inflated view and assigns them to
 * its fields; unbind nulls both fields and throws if it is called a second time.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceMyMusicFragment_ViewBinding implements Unbinder {
  private VoiceMyMusicFragment target;

  public VoiceMyMusicFragment_ViewBinding(VoiceMyMusicFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the found view is not of the requested type.
    target.mymusic_tab = Utils.findRequiredViewAsType(source, R.id.mymusic_tab, "field 'mymusic_tab'", TabLayout.class);
    target.device_voice_viewpager_mymusic = Utils.findRequiredViewAsType(source, R.id.device_voice_viewpager_mymusic, "field 'device_voice_viewpager_mymusic'", ViewPager.class);
  }

  @Override
  public void unbind() {
    VoiceMyMusicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mymusic_tab = null;
    target.device_voice_viewpager_mymusic = null;
  }
}
