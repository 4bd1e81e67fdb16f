/*
 * Supplies the feed id held by a MusicPadModule as an injection factory: create wraps the module,
 * and each get call reads the module's mFeedId again and throws NullPointerException instead of
 * returning null.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import dagger.internal.Factory;

public final class FeedIdFactory implements Factory<Long> {
  private final MusicPadModule module;

  private FeedIdFactory(MusicPadModule module) {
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

  public static Factory<Long> create(MusicPadModule module) {
    return new FeedIdFactory(module);
  }
}
