/*
 * Fills a SlotFragment's dependencies. The base-class step runs first, then presenter is set from
 * the provider, which in DaggerSlotComponent builds a new SlotPresenter on each call.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SlotFragment_MembersInjector implements MembersInjector<SlotFragment> {
  private final MembersInjector<DeviceTimerBaseFragment> parentMembersInjector;
  private final Provider<SlotPresenter> presenterProvider;

  @Override
  public final void injectMembers(SlotFragment instance) {
    // A null fragment is rejected up front instead of failing partway through injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentMembersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  private SlotFragment_MembersInjector(MembersInjector<DeviceTimerBaseFragment> parentMembersInjector, Provider<SlotPresenter> presenterProvider) {  
    // These asserts are checked only when Java assertions are enabled. Otherwise a null argument
    // shows up later, in injectMembers().
    assert parentMembersInjector != null;
    this.parentMembersInjector = parentMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SlotFragment> create(MembersInjector<DeviceTimerBaseFragment> parentMembersInjector, Provider<SlotPresenter> presenterProvider) {  
      return new SlotFragment_MembersInjector(parentMembersInjector, presenterProvider);
  }
}
