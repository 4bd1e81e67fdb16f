/*
 * Binds the tab strip and pager of a VoiceMyMusicHistory activity to its fields, searching either
 * a given view or the window's decor view, and nulls those fields again on unbind.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceMyMusicHistory_ViewBinding implements Unbinder {
  private VoiceMyMusicHistory target;

  /**
   * The decor view is the search root, so setContentView must already have run for either id to be
   * found.
   */
  public VoiceMyMusicHistory_ViewBinding(VoiceMyMusicHistory target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoiceMyMusicHistory_ViewBinding(VoiceMyMusicHistory target, View source) {
    this.target = target;

    target.mymusichhistory_tab = Utils.findRequiredViewAsType(source, R.id.myhistory_tab, "field 'mymusichhistory_tab'", TabLayout.class);
    target.device_voice_viewpager_myhistory = Utils.findRequiredViewAsType(source, R.id.device_voice_viewpager_myhistory, "field 'device_voice_viewpager_myhistory'", ViewPager.class);
  }

  @Override
  public void unbind() {
    VoiceMyMusicHistory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second unbind throws instead of touching
    // the activity again.
    this.target = null;

    target.mymusichhistory_tab = null;
    target.device_voice_viewpager_myhistory = null;
  }
}
