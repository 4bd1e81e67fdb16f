/*
 * Supplies SlotViewModule.mUUID as a Factory<String>, reading the field on each get. A null value
 * throws NullPointerException, while an empty string is returned unchanged.
 */
package com.brirebex.smarthome.wifiapp.device.switches2;

import dagger.internal.Factory;

public final class UuidFactory implements Factory<String> {
  private final SlotViewModule module;

  private UuidFactory(SlotViewModule module) {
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

  public static Factory<String> create(SlotViewModule module) {
    return new UuidFactory(module);
  }
}
