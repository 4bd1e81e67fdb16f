/*
 * Supplies the feed id held by a SensorHumanPresenterModule. It reads the module's mFeedId field
 * anew on every get, so nothing is cached, and it rejects a null value with a
 * NullPointerException.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import dagger.internal.Factory;

public final class ProvideFeedIdFactory implements Factory<Long> {
  private final SensorHumanPresenterModule module;

  @Override
  public final Long get() {
    Long provided = module.mFeedId;
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private ProvideFeedIdFactory(SensorHumanPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Long> create(SensorHumanPresenterModule module) {  
      return new ProvideFeedIdFactory(module);
  }
}
