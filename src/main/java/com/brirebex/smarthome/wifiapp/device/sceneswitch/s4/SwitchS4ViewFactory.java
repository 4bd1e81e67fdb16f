/*
 * Supplies the S4 view to the presenter factory by reading it from the presenter module on each
 * get(), and throws a NullPointerException if the module holds no view.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

import dagger.internal.Factory;

public final class SwitchS4ViewFactory implements Factory<SceneSwitchS4Contract.SwitchS4View> {
  private final SwitchS4PresenterModule presenterModule;

  @Override
  public SceneSwitchS4Contract.SwitchS4View get() {
    // The view is read at call time, not in create(), so a module with a null view fails only when
    // a presenter is built.
    SceneSwitchS4Contract.SwitchS4View provided = presenterModule.getView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private SwitchS4ViewFactory(SwitchS4PresenterModule presenterModule) {
    assert presenterModule != null;
    this.presenterModule = presenterModule;
  }

  public static Factory<SceneSwitchS4Contract.SwitchS4View> create(SwitchS4PresenterModule presenterModule) {
    return new SwitchS4ViewFactory(presenterModule);
  }
}
