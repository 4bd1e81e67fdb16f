/*
 * Supplies the uuid by reading the module's mUUID on every get(). A null uuid throws
 * NullPointerException here, which stops the presenter from being built.
 */
package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

import dagger.internal.Factory;

public final class SensorGasLELPresenterModule_ProvideUuidFactory implements Factory<String> {
  private final SensorGasLELPresenterModule module;

  private SensorGasLELPresenterModule_ProvideUuidFactory(SensorGasLELPresenterModule module) {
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

  public static Factory<String> create(SensorGasLELPresenterModule module) {
    return new SensorGasLELPresenterModule_ProvideUuidFactory(module);
  }
}
