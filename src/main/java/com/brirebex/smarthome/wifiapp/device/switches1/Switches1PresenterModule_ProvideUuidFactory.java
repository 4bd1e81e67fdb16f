/*
 * Supplies the uuid by reading the module's mUUID field on every get(); a null uuid fails here
 * with NullPointerException instead of reaching the presenter.
 */
package com.brirebex.smarthome.wifiapp.device.switches1;

import dagger.internal.Factory;

public final class Switches1PresenterModule_ProvideUuidFactory implements Factory<String> {
  private final Switches1PresenterModule module;

  private Switches1PresenterModule_ProvideUuidFactory(Switches1PresenterModule module) {
    // Enforced only when assertions are enabled; otherwise a null module fails at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    String provided = module.mUUID;
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<String> create(Switches1PresenterModule module) {
    return new Switches1PresenterModule_ProvideUuidFactory(module);
  }
}
