/*
 * Supplies the uuid held by a MusicPadModule as an injection factory; each get reads the module's
 * mUUID afresh and throws NullPointerException rather than return null.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import dagger.internal.Factory;

public final class UuidFactory implements Factory<String> {
  private final MusicPadModule module;

  private UuidFactory(MusicPadModule module) {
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

  public static Factory<String> create(MusicPadModule module) {
    return new UuidFactory(module);
  }
}
