/*
 * Supplies the feed id stored in a CurtainModule, reading the module field on each get and
 * throwing NullPointerException if it is null.
 */
package com.brirebex.smarthome.wifiapp.device.curtain;

import dagger.internal.Factory;

public final class FeedIdProvider implements Factory<Long> {
  private final CurtainModule module;

  @Override
  public final Long get() {
    Long result = module.mFeedId;
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  private FeedIdProvider(final CurtainModule module) {
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public static Factory<Long> create(final CurtainModule module) {
    return new FeedIdProvider(module);
  }
}
