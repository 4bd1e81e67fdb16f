/*
 * Supplies the feed id by reading the module's mFeedId field on every get, and throws
 * NullPointerException if it is null. Instances come only from create, since the constructor is
 * private.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

import dagger.internal.Factory;

public final class SwitchS2PresenterModule_ProvideFeedIdFactory implements Factory<Long> {
  private final SwitchS2PresenterModule module;

  private SwitchS2PresenterModule_ProvideFeedIdFactory(SwitchS2PresenterModule module) {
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

  public static Factory<Long> create(SwitchS2PresenterModule module) {
    return new SwitchS2PresenterModule_ProvideFeedIdFactory(module);
  }
}
