/*
 * Supplies the feed id by reading the module's mFeedId on every get(), with no caching. A null
 * reading becomes a NullPointerException before it can reach the presenter constructor.
 */
package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

import dagger.internal.Factory;

public final class SensorGasLELPresenterModule_ProvideFeedIdFactory implements Factory<Long> {
  private final SensorGasLELPresenterModule module;

  private SensorGasLELPresenterModule_ProvideFeedIdFactory(SensorGasLELPresenterModule module) {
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

  public static Factory<Long> create(SensorGasLELPresenterModule module) {
    return new SensorGasLELPresenterModule_ProvideFeedIdFactory(module);
  }
}
