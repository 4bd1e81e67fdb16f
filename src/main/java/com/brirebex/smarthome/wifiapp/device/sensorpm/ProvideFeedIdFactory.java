/*
 * Supplies the feed id stored in a SensorPmModule, reading the boxed mFeedId on every get() and
 * throwing NullPointerException rather than returning null; SensorPmPresenter_Factory unboxes it
 * into a long.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import dagger.internal.Factory;

public final class ProvideFeedIdFactory implements Factory<Long> {
  private final SensorPmModule module;

  private ProvideFeedIdFactory(SensorPmModule module) {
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

  public static Factory<Long> create(SensorPmModule module) {
    return new ProvideFeedIdFactory(module);
  }
}
