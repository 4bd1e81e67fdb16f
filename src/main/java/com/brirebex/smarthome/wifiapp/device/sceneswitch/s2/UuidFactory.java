/*
 * Supplies the module's mUUID field, reading it again on each get() so later changes to the field
 * are seen. It throws NullPointerException instead of returning null.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

import dagger.internal.Factory;

public final class UuidFactory implements Factory<String> {
  private final SwitchS2PresenterModule module;

  @Override
  public String get() {
    String provided = module.mUUID;
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private UuidFactory(SwitchS2PresenterModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<String> create(SwitchS2PresenterModule module) {
    return new UuidFactory(module);
  }
}
