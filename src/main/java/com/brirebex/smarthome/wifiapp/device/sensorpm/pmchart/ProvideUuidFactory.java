/*
 * Supplies the device UUID string for the presenter. It reads module.mUUID on each get() rather
 * than storing it.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

import dagger.internal.Factory;

public final class ProvideUuidFactory implements Factory<String> {
  private final SensorPmChartPresenterModule module;

  private ProvideUuidFactory(SensorPmChartPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    String mUUID = module.mUUID;
    // A null UUID is rejected here, so the presenter constructor never receives one through this
    // provider.
    if (mUUID == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return mUUID;
  }

  public static Factory<String> create(SensorPmChartPresenterModule module) {
    return new ProvideUuidFactory(module);
  }
}
