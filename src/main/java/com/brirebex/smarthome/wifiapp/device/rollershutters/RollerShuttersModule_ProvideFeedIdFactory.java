/*
 * Supplies the feed id held by a RollerShuttersModule, reading the module's mFeedId field on every
 * get call rather than caching it.
 */
package com.brirebex.smarthome.wifiapp.device.rollershutters;

import dagger.internal.Factory;

public final class RollerShuttersModule_ProvideFeedIdFactory implements Factory<Long> {
  private final RollerShuttersModule module;

  private RollerShuttersModule_ProvideFeedIdFactory(RollerShuttersModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Long get() {  
    Long provided = module.mFeedId;
    // Null is refused because the binding is not marked nullable; the error appears at injection
    // time.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Long> create(RollerShuttersModule module) {  
    return new RollerShuttersModule_ProvideFeedIdFactory(module);
  }
}
