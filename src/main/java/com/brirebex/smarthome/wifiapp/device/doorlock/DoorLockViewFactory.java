/*
 * Dagger factory that supplies the door-lock view by calling the module's getView on each request.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import dagger.internal.Factory;

public final class DoorLockViewFactory implements Factory<DoorLockContract.DoorLockView> {
  private final DoorLockModule module;

  private DoorLockViewFactory(DoorLockModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DoorLockContract.DoorLockView get() {
    DoorLockContract.DoorLockView provided = module.getView();
    // A null view fails at once with a NullPointerException instead of reaching the presenter.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DoorLockContract.DoorLockView> create(DoorLockModule module) {
    return new DoorLockViewFactory(module);
  }
}
