/*
 * Supplies the value of SlotViewModule.mFeedId as a Factory<Long>. It reads the field again on
 * each get call and throws NullPointerException instead of returning null.
 */
package com.brirebex.smarthome.wifiapp.device.switches2;

import dagger.internal.Factory;

public final class FeedIdFactory implements Factory<Long> {
  private final SlotViewModule module;

  private FeedIdFactory(SlotViewModule module) {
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

  public static Factory<Long> create(SlotViewModule module) {
    return new FeedIdFactory(module);
  }
}
