/*
 * Completes a ZigbeeControlCenterPresenter after it has been constructed. The DevicePresenter
 * injector fills the base members first, then the presenter's setupListeners is called. A null
 * instance is rejected before either step.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class ZigbeePresenter_MembersInjector implements MembersInjector<ZigbeeControlCenterPresenter> {
  private final MembersInjector<DevicePresenter> baseInjector;

  private ZigbeePresenter_MembersInjector(MembersInjector<DevicePresenter> baseInjector) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
  }

  @Override
  public void injectMembers(ZigbeeControlCenterPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injector runs first, so setupListeners can see any members it sets.
    baseInjector.injectMembers(instance);
    instance.setupListeners();
  }

  public static MembersInjector<ZigbeeControlCenterPresenter> create(
      MembersInjector<DevicePresenter> baseInjector) {
    return new ZigbeePresenter_MembersInjector(baseInjector);
  }
}
