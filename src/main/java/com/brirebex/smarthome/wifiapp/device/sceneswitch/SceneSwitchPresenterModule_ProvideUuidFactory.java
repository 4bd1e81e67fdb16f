/*
 * Supplies the device uuid to the presenter by reading the module's mUUID on every get(). A null
 * uuid throws a NullPointerException while the presenter is being built, instead of reaching it.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import dagger.internal.Factory;

public final class SceneSwitchPresenterModule_ProvideUuidFactory implements Factory<String> {
  private final SceneSwitchPresenterModule module;

  private SceneSwitchPresenterModule_ProvideUuidFactory(SceneSwitchPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    String provided = module.mUUID;
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<String> create(SceneSwitchPresenterModule module) {
    return new SceneSwitchPresenterModule_ProvideUuidFactory(module);
  }
}
