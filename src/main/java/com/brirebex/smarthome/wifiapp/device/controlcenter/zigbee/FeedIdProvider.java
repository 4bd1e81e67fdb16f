/*
 * Dagger factory that supplies the feed id held by a ZigbeeViewModule, reading module.mFeedId as a
 * boxed Long on each get call. A null value makes get throw NullPointerException, and create is
 * the only way to build one.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

public final class FeedIdProvider implements dagger.internal.Factory<Long> {
  private final ZigbeeViewModule module;

  @Override
  public final Long get() {
    Long provided = module.mFeedId;
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private FeedIdProvider(ZigbeeViewModule module) {
    assert module != null;
    this.module = module;
  }

  public static dagger.internal.Factory<Long> create(ZigbeeViewModule module) {
    return new FeedIdProvider(module);
  }
}
