/*
 * Supplies the feed id held by a ViewModule as a Dagger Factory of Long. Each get reads the
 * module's mFeedId at call time and throws NullPointerException if it is null.
 */
package com.brirebex.smarthome.wifiapp.device.log;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class FeedIdFactory implements Factory<Long> {
  private final ViewModule module;

  private FeedIdFactory(ViewModule module) {  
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

  public static Factory<Long> create(ViewModule module) {  
    return new FeedIdFactory(module);
  }
}
