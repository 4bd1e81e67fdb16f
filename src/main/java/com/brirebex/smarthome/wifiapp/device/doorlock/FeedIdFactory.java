/*
 * Dagger factory that supplies the feed id by reading the module's mFeedId field on each request,
 * and fails with a NullPointerException when it is null.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import dagger.internal.Factory;

public final class FeedIdFactory implements Factory<Long> {
  private final DoorLockModule module;

  private FeedIdFactory(DoorLockModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Long get() {
    Long provided = module.mFeedId;
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Long> create(DoorLockModule module) {
    return new FeedIdFactory(module);
  }
}
