/*
 * Supplies the uuid held in a SensorPmModule's mUUID field, read again on each get(). A null uuid
 * throws NullPointerException, so SensorPmPresenter_Factory stops before calling the constructor.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import dagger.internal.Factory;

public final class ProvideUuidFactory implements Factory<String> {
  private final SensorPmModule module;

  private ProvideUuidFactory(SensorPmModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    String uuid = module.mUUID;
    if (uuid == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return uuid;
  }

  public static Factory<String> create(SensorPmModule module) {
    return new ProvideUuidFactory(module);
  }
}
