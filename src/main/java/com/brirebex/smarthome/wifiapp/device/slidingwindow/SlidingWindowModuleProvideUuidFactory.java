/*
 * Supplies the UUID by reading the module's mUUID field on every get(). It throws
 * NullPointerException instead of returning a null string to the presenter constructor.
 */
package com.brirebex.smarthome.wifiapp.device.slidingwindow;

import dagger.internal.Factory;

public final class SlidingWindowModuleProvideUuidFactory implements Factory<String> {
  private final SlidingWindowModule module;

  @Override
  public String get() {
    // Because the field is read on each call rather than once, the result follows the module's
    // current value.
    String result = module.mUUID;
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  private SlidingWindowModuleProvideUuidFactory(SlidingWindowModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<String> create(SlidingWindowModule module) {
    return new SlidingWindowModuleProvideUuidFactory(module);
  }
}
