/*
 * Supplies the uuid held by a SensorHumanPresenterModule. It reads the module's mUUID field anew
 * on every get, so nothing is cached, and it rejects a null value with a NullPointerException.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import dagger.internal.Factory;

public final class ProvideUuidFactory implements Factory<String> {
  private final SensorHumanPresenterModule module;

  @Override
  public final String get() {
    String provided = module.mUUID;
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private ProvideUuidFactory(SensorHumanPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<String> create(SensorHumanPresenterModule module) {  
      return new ProvideUuidFactory(module);
  }
}
