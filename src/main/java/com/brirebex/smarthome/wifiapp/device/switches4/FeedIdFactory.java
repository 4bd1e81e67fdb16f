/*
 * Supplies the feed id held by a Switch4Module as a Dagger binding; the boxed value is read on
 * each get call, and a null value throws NullPointerException instead of being returned.
 */
package com.brirebex.smarthome.wifiapp.device.switches4;

import dagger.internal.Factory;

public final class FeedIdFactory implements Factory<Long> {
  private final Switch4Module module;

  private FeedIdFactory(Switch4Module module) {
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

  public static Factory<Long> create(Switch4Module module) {
    return new FeedIdFactory(module);
  }
}
