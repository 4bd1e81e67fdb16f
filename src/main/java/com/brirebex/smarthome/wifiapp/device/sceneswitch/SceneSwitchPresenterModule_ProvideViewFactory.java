/*
 * Supplies the scene switch view to the presenter by calling the module's provideView on every
 * get(), which returns the module's mView. A null view throws a NullPointerException while the
 * presenter is being built.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import dagger.internal.Factory;

public final class SceneSwitchPresenterModule_ProvideViewFactory
    implements Factory<SceneSwitchContract.View> {
  private final SceneSwitchPresenterModule module;

  private SceneSwitchPresenterModule_ProvideViewFactory(SceneSwitchPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SceneSwitchContract.View get() {
    SceneSwitchContract.View provided = module.provideView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SceneSwitchContract.View> create(SceneSwitchPresenterModule module) {
    return new SceneSwitchPresenterModule_ProvideViewFactory(module);
  }
}
