/*
 * Supplies the module's UUID string, reading it from the module on every get().
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import dagger.internal.Factory;

public final class VoicePresenterModule_ProvideUUIDFactory implements Factory<String> {
  private final VoicePresenterModule module;

  public VoicePresenterModule_ProvideUUIDFactory(VoicePresenterModule module) {
    this.module = module;
  }

  @Override
  public final String get() {
    String uuid = module.provideUUID();
    // A module built with a null uuid fails here with NullPointerException; an empty string is not
    // rejected and is passed on.
    if (uuid == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return uuid;
  }

  public static Factory<String> create(VoicePresenterModule module) {
    return new VoicePresenterModule_ProvideUUIDFactory(module);
  }
}
