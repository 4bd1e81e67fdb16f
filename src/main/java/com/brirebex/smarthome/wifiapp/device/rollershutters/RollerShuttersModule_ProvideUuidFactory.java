/*
 * Supplies the uuid held by a RollerShuttersModule, reading the module's mUUID field on every get
 * call rather than caching it.
 */
package com.brirebex.smarthome.wifiapp.device.rollershutters;

import dagger.internal.Factory;

public final class RollerShuttersModule_ProvideUuidFactory implements Factory<String> {
  private final RollerShuttersModule module;

  private RollerShuttersModule_ProvideUuidFactory(RollerShuttersModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {  
    String provided = module.mUUID;
    // A module built with a null uuid fails here, when a consumer first asks for the value.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<String> create(RollerShuttersModule module) {  
    return new RollerShuttersModule_ProvideUuidFactory(module);
  }
}
