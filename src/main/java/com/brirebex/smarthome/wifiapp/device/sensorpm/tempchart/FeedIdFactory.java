/*
 * Provides the feed id stored in a SensorTempChartPresenterModule: each get() reads module.mFeedId
 * again and throws NullPointerException if it is null, so the presenter never receives a null feed
 * id.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

public final class FeedIdFactory implements dagger.internal.Factory<Long> {
  private final SensorTempChartPresenterModule module;

  private FeedIdFactory(SensorTempChartPresenterModule module) {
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

  public static dagger.internal.Factory<Long> create(SensorTempChartPresenterModule module) {
    return new FeedIdFactory(module);
  }
}
