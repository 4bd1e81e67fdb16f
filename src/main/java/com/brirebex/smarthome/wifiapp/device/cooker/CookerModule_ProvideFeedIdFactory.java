/*
 * Supplies the feed id for the cooker graph by reading CookerModule.mFeedId on every get. A null
 * value throws NullPointerException instead of being returned.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import dagger.internal.Factory;

public final class CookerModule_ProvideFeedIdFactory implements Factory<Long> {
  private final CookerModule module;

  private CookerModule_ProvideFeedIdFactory(CookerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Long get() {
    Long feedId = module.mFeedId;
    if (feedId == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return feedId;
  }

  public static Factory<Long> create(CookerModule module) {
    return new CookerModule_ProvideFeedIdFactory(module);
  }
}
