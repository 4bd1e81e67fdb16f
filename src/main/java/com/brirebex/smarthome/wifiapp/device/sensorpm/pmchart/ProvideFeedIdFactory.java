/*
 * Supplies the feed id Long for the presenter. It reads module.mFeedId on each get() rather than
 * storing the value once.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

import dagger.internal.Factory;

public final class ProvideFeedIdFactory implements Factory<Long> {
  private final SensorPmChartPresenterModule module;

  private ProvideFeedIdFactory(SensorPmChartPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Long get() {
    Long feedId = module.mFeedId;
    // A null id throws here, before the presenter factory unboxes it with longValue().
    if (feedId == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return feedId;
  }

  public static Factory<Long> create(SensorPmChartPresenterModule module) {
    return new ProvideFeedIdFactory(module);
  }
}
