/*
 * Completes a constructed SlotPresenter by running the parent DevicePresenter injector and then
 * calling setupListeners(). SlotPresenter_Factory calls it right after construction, so presenters
 * built there set up their listeners only after the constructor has finished.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class SlotPresenter_MembersInjector implements MembersInjector<SlotPresenter> {
  private final MembersInjector<DevicePresenter> parentMembersInjector;

  @Override
  public final void injectMembers(SlotPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentMembersInjector.injectMembers(instance);
    // Runs after the parent step, so any base injection is in place before listeners are set up.
    instance.setupListeners();
  }

  private SlotPresenter_MembersInjector(MembersInjector<DevicePresenter> parentMembersInjector) {  
    assert parentMembersInjector != null;
    this.parentMembersInjector = parentMembersInjector;
  }

  public static MembersInjector<SlotPresenter> create(
      MembersInjector<DevicePresenter> parentMembersInjector) {  
      return new SlotPresenter_MembersInjector(parentMembersInjector);
  }
}
