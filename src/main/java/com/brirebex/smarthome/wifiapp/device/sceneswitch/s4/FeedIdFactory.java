/*
 * Supplies the feed id for the S4 presenter by reading the module's mFeedId on every get() and
 * throwing a NullPointerException when it is null.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

import dagger.internal.Factory;

public final class FeedIdFactory implements Factory<Long> {
  private final SwitchS4PresenterModule presenterModule;

  @Override
  public Long get() {
    Long provided = presenterModule.mFeedId;
    // The presenter takes a primitive long, so a null here would otherwise fail later when it is
    // unboxed.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private FeedIdFactory(SwitchS4PresenterModule presenterModule) {
    assert presenterModule != null;
    this.presenterModule = presenterModule;
  }

  public static Factory<Long> create(SwitchS4PresenterModule presenterModule) {
    return new FeedIdFactory(presenterModule);
  }
}
