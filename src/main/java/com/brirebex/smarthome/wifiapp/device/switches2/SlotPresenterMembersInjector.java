/*
 * Completes injection of a SlotPresenter. It first runs the DevicePresenter members injector on it
 * and then calls its setupListeners.
 */
package com.brirebex.smarthome.wifiapp.device.switches2;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class SlotPresenterMembersInjector implements MembersInjector<SlotPresenter> {
  private final MembersInjector<DevicePresenter> parentMembersInjector;

  private SlotPresenterMembersInjector(MembersInjector<DevicePresenter> parentMembersInjector) {
    assert parentMembersInjector != null;
    this.parentMembersInjector = parentMembersInjector;
  }

  @Override
  public void injectMembers(SlotPresenter instance) {
    // A null instance is rejected before either step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent injection must come first; reversing the order would run setupListeners,
    // including its super call, before the DevicePresenter members are set.
    parentMembersInjector.injectMembers(instance);
    instance.setupListeners();
  }

  public static MembersInjector<SlotPresenter> create(
      MembersInjector<DevicePresenter> parentMembersInjector) {
    return new SlotPresenterMembersInjector(parentMembersInjector);
  }
}
