/*
 * Supplies the uuid string for the S4 presenter by reading the module's mUUID on each get(). It
 * throws a NullPointerException when that is null, so this factory never hands a null uuid to a
 * presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

import dagger.internal.Factory;

public final class UuidFactory implements Factory<String> {
  private final SwitchS4PresenterModule presenterModule;

  @Override
  public String get() {
    String provided = presenterModule.mUUID;
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private UuidFactory(SwitchS4PresenterModule presenterModule) {
    assert presenterModule != null;
    this.presenterModule = presenterModule;
  }

  public static Factory<String> create(SwitchS4PresenterModule presenterModule) {
    return new UuidFactory(presenterModule);
  }
}
