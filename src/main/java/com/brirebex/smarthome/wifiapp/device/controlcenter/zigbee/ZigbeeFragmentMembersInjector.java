package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

/**
 * Injects the fragment's presenter after the base-class members.
 */
public final class ZigbeeFragmentMembersInjector implements a.a_2 {
  private final a.a_2<DeviceTimerBaseFragment> moduleDelegate;
  private final javax.a.a_2<ZigbeeControlCenterPresenter> presenterProvider;

  @Override
  public final void injectMembers(Object object) {
    // A null passes the cast and is then rejected by the explicit check.
    ControlCenterZigbeeFragment instance = (ControlCenterZigbeeFragment) object;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // Parent classes are injected first.
    moduleDelegate.injectMembers(instance);

    instance.presenter = presenterProvider.get();
  }

  private ZigbeeFragmentMembersInjector(a.a_2<DeviceTimerBaseFragment> moduleDelegate, javax.a.a_2<ZigbeeControlCenterPresenter> presenterProvider) {
    // Asserts run only when assertions are enabled, so otherwise null arguments are stored without
    // complaint.
    assert moduleDelegate != null;
    this.moduleDelegate = moduleDelegate;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static a.a_2<ControlCenterZigbeeFragment> create(
      a.a_2<DeviceTimerBaseFragment> moduleDelegate,
      javax.a.a_2<ZigbeeControlCenterPresenter> presenterProvider) {
    return new ZigbeeFragmentMembersInjector(moduleDelegate, presenterProvider);
  }
}
