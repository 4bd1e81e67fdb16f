/*
 * Supplies the feed id by reading the module's mFeedId field on each get(), throwing
 * NullPointerException if it is null rather than handing null on to the presenter.
 */
package com.brirebex.smarthome.wifiapp.device.switches1;

import dagger.internal.Factory;

public final class Switches1PresenterModule_ProvideFeedIdFactory implements Factory<Long> {
  private final Switches1PresenterModule module;

  private Switches1PresenterModule_ProvideFeedIdFactory(Switches1PresenterModule module) {
    // Checked only when assertions are enabled.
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

  public static Factory<Long> create(Switches1PresenterModule module) {
    return new Switches1PresenterModule_ProvideFeedIdFactory(module);
  }
}
