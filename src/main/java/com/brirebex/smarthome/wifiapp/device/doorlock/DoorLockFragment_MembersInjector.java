/*
 * Dagger members injector for DoorLockFragment: it first runs the injector of the
 * DeviceTimerBaseFragment superclass, then fills the fragment's presenter field from the provider.
 * Instances are built only through create.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorLockFragment_MembersInjector implements MembersInjector<DoorLockFragment> {
  private final MembersInjector<DeviceTimerBaseFragment> membersInjector;
  private final Provider<DoorLockPresenter> presenterProvider;

  private DoorLockFragment_MembersInjector(
      MembersInjector<DeviceTimerBaseFragment> membersInjector,
      Provider<DoorLockPresenter> presenterProvider) {
    // These asserts run only when assertions are enabled, so a null argument otherwise surfaces
    // later in injectMembers.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(DoorLockFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before the presenter so base-class fields are ready first.
    membersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<DoorLockFragment> create(
      MembersInjector<DeviceTimerBaseFragment> membersInjector,
      Provider<DoorLockPresenter> presenterProvider) {
    return new DoorLockFragment_MembersInjector(membersInjector, presenterProvider);
  }
}
