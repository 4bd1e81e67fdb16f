/*
 * Supplies the feed id by reading the module's mFeedId on each get(), boxed to Long, and rejects
 * null with NullPointerException. SlotPresenter receives this value as its @Named("feedId")
 * argument.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

import dagger.internal.Factory;

public final class SlotPresenterModule_ProvideFeedIdFactory implements Factory<Long> {
  private final SlotPresenterModule module;

  @Override
  public final Long get() {
    Long provided = module.mFeedId;
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private SlotPresenterModule_ProvideFeedIdFactory(SlotPresenterModule module) {  
    assert module != null;
    this.module = module;
  }

  public static Factory<Long> create(SlotPresenterModule module) {  
      return new SlotPresenterModule_ProvideFeedIdFactory(module);
  }
}
