/*
 * Supplies the uuid held by a Switch4Module as a Dagger binding, read on each get call; a null
 * value throws NullPointerException instead of being returned.
 */
package com.brirebex.smarthome.wifiapp.device.switches4;

import dagger.internal.Factory;

public final class UuidFactory implements Factory<String> {
  private final Switch4Module module;

  private UuidFactory(Switch4Module module) {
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

  public static Factory<String> create(Switch4Module module) {
    return new UuidFactory(module);
  }
}
