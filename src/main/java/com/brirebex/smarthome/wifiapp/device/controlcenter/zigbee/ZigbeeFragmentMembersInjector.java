/*
 * Dagger members injector that fills in a ControlCenterZigbeeFragment. It first runs the
 * DeviceTimerBaseFragment injector on the same instance, then sets the presenter field from the
 * presenter provider. The provider is asked once per injection, and create is the only way to
 * build an injector.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

public final class ZigbeeFragmentMembersInjector implements dagger.MembersInjector {
  private final dagger.MembersInjector<DeviceTimerBaseFragment> moduleDelegate;
  private final javax.inject.Provider<ZigbeeControlCenterPresenter> presenterProvider;

  @Override
  public final void injectMembers(Object object) {
    // The cast comes before the null check; casting null succeeds in Java, so a null argument
    // still reaches the NullPointerException, while any other type throws ClassCastException.
    ControlCenterZigbeeFragment instance = (ControlCenterZigbeeFragment) object;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // Parent classes are injected first.
    moduleDelegate.injectMembers(instance);

    instance.presenter = presenterProvider.get();
  }

  private ZigbeeFragmentMembersInjector(dagger.MembersInjector<DeviceTimerBaseFragment> moduleDelegate, javax.inject.Provider<ZigbeeControlCenterPresenter> presenterProvider) {
    assert moduleDelegate != null;
    this.moduleDelegate = moduleDelegate;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<ControlCenterZigbeeFragment> create(
      dagger.MembersInjector<DeviceTimerBaseFragment> moduleDelegate,
      javax.inject.Provider<ZigbeeControlCenterPresenter> presenterProvider) {
    return new ZigbeeFragmentMembersInjector(moduleDelegate, presenterProvider);
  }
}
