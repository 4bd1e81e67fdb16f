/*
 * Injects a Switch4Presenter by first running the DevicePresenter injector for inherited members
 * and then calling setupListeners, so the override in Switch4Presenter sees a fully injected base.
 */
package com.brirebex.smarthome.wifiapp.device.switches4;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class Switch4Presenter_MembersInjector
    implements MembersInjector<Switch4Presenter> {
  private final MembersInjector<DevicePresenter> baseInjector;

  private Switch4Presenter_MembersInjector(MembersInjector<DevicePresenter> baseInjector) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
  }

  @Override
  public void injectMembers(Switch4Presenter instance) {
    // A null instance fails here instead of being passed to the base injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    instance.setupListeners();
  }

  public static MembersInjector<Switch4Presenter> create(
      MembersInjector<DevicePresenter> baseInjector) {
    return new Switch4Presenter_MembersInjector(baseInjector);
  }
}
