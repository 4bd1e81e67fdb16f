/*
 * Completes a CookerPresenter after it has been constructed. The DevicePresenter injector fills
 * the base members first, then setupListeners is called. A null instance is rejected before either
 * step.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class CookerPresenter_MembersInjector implements MembersInjector<CookerPresenter> {
  private final MembersInjector<DevicePresenter> baseInjector;

  private CookerPresenter_MembersInjector(MembersInjector<DevicePresenter> baseInjector) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
  }

  @Override
  public void injectMembers(CookerPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injector runs first, so setupListeners can see any members it sets.
    baseInjector.injectMembers(instance);
    instance.setupListeners();
  }

  public static MembersInjector<CookerPresenter> create(
      MembersInjector<DevicePresenter> baseInjector) {
    return new CookerPresenter_MembersInjector(baseInjector);
  }
}
