/*
 * Dagger factory that supplies the device uuid by reading the module's mUUID field on each
 * request, and fails with a NullPointerException when it is null.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import dagger.internal.Factory;

public final class UuidFactory implements Factory<String> {
  private final DoorLockModule module;

  private UuidFactory(DoorLockModule module) {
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

  public static Factory<String> create(DoorLockModule module) {
    return new UuidFactory(module);
  }
}
