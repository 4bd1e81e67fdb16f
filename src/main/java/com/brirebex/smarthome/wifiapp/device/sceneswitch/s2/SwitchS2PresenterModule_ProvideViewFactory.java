/*
 * Supplies the SwitchS2 view by calling the module's provideView on every get. A null view fails
 * here with NullPointerException rather than later inside the presenter. Instances come only from
 * create.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

import dagger.internal.Factory;

public final class SwitchS2PresenterModule_ProvideViewFactory implements Factory<SwitchS2Contract.View> {
  private final SwitchS2PresenterModule module;

  private SwitchS2PresenterModule_ProvideViewFactory(SwitchS2PresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SwitchS2Contract.View get() {
    SwitchS2Contract.View view = module.provideView();
    if (view == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return view;
  }

  public static Factory<SwitchS2Contract.View> create(SwitchS2PresenterModule module) {
    return new SwitchS2PresenterModule_ProvideViewFactory(module);
  }
}
