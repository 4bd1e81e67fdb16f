/*
 * Supplies the uuid by reading the module's mUUID field on each get(), so the value is whatever
 * the field holds at that call. Null raises NullPointerException instead of reaching
 * SlotPresenter.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

import dagger.internal.Factory;

public final class SlotPresenterModule_ProvideUuidFactory implements Factory<String> {
  private final SlotPresenterModule module;

  @Override
  public final String get() {
    String provided = module.mUUID;
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private SlotPresenterModule_ProvideUuidFactory(SlotPresenterModule module) {  
    assert module != null;
    this.module = module;
  }

  public static Factory<String> create(SlotPresenterModule module) {  
      return new SlotPresenterModule_ProvideUuidFactory(module);
  }
}
