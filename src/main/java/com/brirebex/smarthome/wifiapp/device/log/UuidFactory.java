/*
 * Supplies the uuid held by a ViewModule as a Dagger Factory of String. Each get reads the
 * module's mUUID at call time and throws NullPointerException if it is null.
 */
package com.brirebex.smarthome.wifiapp.device.log;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class UuidFactory implements Factory<String> {
  private final ViewModule module;

  private UuidFactory(ViewModule module) {  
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

  public static Factory<String> create(ViewModule module) {  
    return new UuidFactory(module);
  }
}
