/*
 * Supplies the module's feed id as a boxed Long, reading it from the module on every get().
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import dagger.internal.Factory;

public final class VoicePresenterModule_ProvideFeedIdFactory implements Factory<Long> {
  private final VoicePresenterModule module;

  public VoicePresenterModule_ProvideFeedIdFactory(VoicePresenterModule module) {
    this.module = module;
  }

  @Override
  public final Long get() {
    // The primitive long from provideFeedId is autoboxed here, and a feed id of 0 is passed on
    // like any other value.
    Long feedId = module.provideFeedId();
    if (feedId == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return feedId;
  }

  public static Factory<Long> create(VoicePresenterModule module) {
    return new VoicePresenterModule_ProvideFeedIdFactory(module);
  }
}
