/*
 * Supplies the feed id by reading the module's mFeedId field on every get(). It throws
 * NullPointerException if the value read is null instead of handing on a null.
 */
package com.brirebex.smarthome.wifiapp.device.slidingwindow;

import dagger.internal.Factory;

public final class SlidingWindowModuleProvideFeedIdFactory implements Factory<Long> {
  private final SlidingWindowModule module;

  @Override
  public Long get() {
    // Because the field is read on each call and not cached, the value returned reflects the
    // module at call time.
    Long result = module.mFeedId;
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  private SlidingWindowModuleProvideFeedIdFactory(SlidingWindowModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Long> create(SlidingWindowModule module) {
    return new SlidingWindowModuleProvideFeedIdFactory(module);
  }
}
