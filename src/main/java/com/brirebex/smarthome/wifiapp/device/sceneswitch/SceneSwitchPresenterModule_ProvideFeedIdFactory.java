/*
 * Supplies the feed id to the presenter by reading the module's mFeedId on every get(), with no
 * caching. A null value throws a NullPointerException instead of reaching the presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import dagger.internal.Factory;

public final class SceneSwitchPresenterModule_ProvideFeedIdFactory
    implements Factory<Long> {
  private final SceneSwitchPresenterModule module;

  private SceneSwitchPresenterModule_ProvideFeedIdFactory(SceneSwitchPresenterModule module) {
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

  public static Factory<Long> create(SceneSwitchPresenterModule module) {
    return new SceneSwitchPresenterModule_ProvideFeedIdFactory(module);
  }
}
