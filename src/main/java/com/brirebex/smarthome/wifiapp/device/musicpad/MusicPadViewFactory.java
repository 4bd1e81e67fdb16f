/*
 * Supplies the MusicPadView to MusicPadComponentImpl by asking the module for its view on every
 * get().
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.wifiapp.device.musicpad.MusicPadUtil.MusicPadView;

import dagger.internal.Factory;

public final class MusicPadViewFactory implements Factory<MusicPadView> {
  private final MusicPadModule module;

  private MusicPadViewFactory(MusicPadModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MusicPadView get() {
    MusicPadView view = module.getView();
    // If the module holds no view, injection fails here with NullPointerException instead of
    // giving the presenter a null view.
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static Factory<MusicPadView> create(MusicPadModule module) {
    return new MusicPadViewFactory(module);
  }
}
