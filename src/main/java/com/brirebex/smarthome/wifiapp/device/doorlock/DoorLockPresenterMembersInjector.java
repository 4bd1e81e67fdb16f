/*
 * Completes a constructed DoorLockPresenter in two steps. It first runs the given parent injector
 * for DevicePresenter's members, then calls setupListeners on the instance. Instances come only
 * from create, because the constructor is private. DaggerDoorLockComponent passes a no-op parent,
 * so in that graph only setupListeners has an effect.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class DoorLockPresenterMembersInjector
    implements MembersInjector<DoorLockPresenter> {
  private final MembersInjector<DevicePresenter>
      parentMembersInjector;

  private DoorLockPresenterMembersInjector(MembersInjector<DevicePresenter> parentMembersInjector) {
    assert parentMembersInjector != null;
    this.parentMembersInjector = parentMembersInjector;
  }

  @Override
  public void injectMembers(DoorLockPresenter instance) {
    // A null presenter is rejected before either step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent members are injected first, so DevicePresenter's fields are in place before
    // setupListeners, which calls super.setupListeners, runs.
    parentMembersInjector.injectMembers(instance);
    instance.setupListeners();
  }

  public static MembersInjector<DoorLockPresenter> create(MembersInjector<DevicePresenter> parentMembersInjector) {
    return new DoorLockPresenterMembersInjector(parentMembersInjector);
  }
}
