/*
 * Supplies the view held by one fixed VoicePresenterModule, asking the module again on every get()
 * and refusing a null result.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import dagger.internal.Factory;

public final class VoicePresenterModule_ProvideDeviceConractViewFactory implements Factory<VoiceConract.View> {
  private final VoicePresenterModule module;

  public VoicePresenterModule_ProvideDeviceConractViewFactory(VoicePresenterModule module) {
    this.module = module;
  }

  @Override
  public final VoiceConract.View get() {
    VoiceConract.View view = module.provideDeviceConractView();
    // A module built with a null view fails here with NullPointerException instead of passing null
    // on to whatever depends on the view.
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static Factory<VoiceConract.View> create(VoicePresenterModule module) {
    return new VoicePresenterModule_ProvideDeviceConractViewFactory(module);
  }
}
