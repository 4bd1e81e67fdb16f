/*
 * Finishes a newly built CurtainPresenter by running the DevicePresenter injector and then calling
 * setupListeners. CurtainPresenterFactory calls it right after the constructor, so for presenters
 * from the factory, listener setup follows construction.
 */
package com.brirebex.smarthome.wifiapp.device.curtain;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class CurtainPresenterMembersInjector implements MembersInjector<CurtainPresenter> {
  private final MembersInjector<DevicePresenter> deviceMembersInjector;

  @Override
  public final void injectMembers(final CurtainPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injector runs first so that setupListeners sees any base members it sets.
    deviceMembersInjector.injectMembers(instance);
    instance.setupListeners();

  }

  private CurtainPresenterMembersInjector(
      final MembersInjector<DevicePresenter> deviceMembersInjector) {
    assert deviceMembersInjector != null;
    this.deviceMembersInjector = deviceMembersInjector;
  }

  public static MembersInjector<CurtainPresenter> create(
      final MembersInjector<DevicePresenter> deviceMembersInjector) {
    return new CurtainPresenterMembersInjector(deviceMembersInjector);
  }
}
