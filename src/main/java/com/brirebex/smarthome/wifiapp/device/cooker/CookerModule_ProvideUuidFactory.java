/*
 * Supplies the device uuid for the cooker graph by reading CookerModule.mUUID on every get. A null
 * value throws NullPointerException instead of reaching CookerPresenter.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import dagger.internal.Factory;

public final class CookerModule_ProvideUuidFactory implements Factory<String> {
  private final CookerModule module;

  private CookerModule_ProvideUuidFactory(CookerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    String mUUID = module.mUUID;
    if (mUUID == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return mUUID;
  }

  public static Factory<String> create(CookerModule module) {
    return new CookerModule_ProvideUuidFactory(module);
  }
}
