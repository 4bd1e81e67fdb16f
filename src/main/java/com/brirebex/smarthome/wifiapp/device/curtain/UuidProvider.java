/*
 * Supplies the uuid stored in a CurtainModule, reading the module field on each get and throwing
 * NullPointerException if it is null.
 */
package com.brirebex.smarthome.wifiapp.device.curtain;

import dagger.internal.Factory;

public final class UuidProvider implements Factory<String> {
  private final CurtainModule module;

  @Override
  public final String get() {
    String result = module.mUUID;
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  private UuidProvider(final CurtainModule module) {
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public static Factory<String> create(final CurtainModule module) {
    return new UuidProvider(module);
  }
}
