/*
 * Supplies the UUID stored in a SlotModule. It reads mUUID on every get and throws
 * NullPointerException instead of returning null.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

import dagger.internal.Factory;

public final class UuidProvider implements Factory<String> {
  private final SlotModule module;

  private UuidProvider(SlotModule module) {
    // This check works only with Java assertions enabled; otherwise a null module fails later in
    // get.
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

  public static Factory<String> create(SlotModule module) {
    return new UuidProvider(module);
  }
}
