/*
 * Injects a RollerShuttersFragment. The DeviceTimerBaseFragment injector fills the inherited
 * members first, and then the fragment's presenter field receives a CurtainPresenter from the
 * provider.
 */
package com.brirebex.smarthome.wifiapp.device.rollershutters;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RollerShuttersFragment_MembersInjector implements MembersInjector<RollerShuttersFragment> {
  private final MembersInjector<DeviceTimerBaseFragment> baseMembersInjector;
  private final Provider<CurtainPresenter> presenterProvider;

  private RollerShuttersFragment_MembersInjector(MembersInjector<DeviceTimerBaseFragment> baseMembersInjector, Provider<CurtainPresenter> presenterProvider) {  
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(RollerShuttersFragment instance) {  
    // Rejects null up front with a clear message, before any base member is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    // Assigned last, after the base members; each injectMembers call queries the provider again,
    // so injecting the same fragment twice can replace its presenter.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<RollerShuttersFragment> create(MembersInjector<DeviceTimerBaseFragment> baseMembersInjector, Provider<CurtainPresenter> presenterProvider) {  
      return new RollerShuttersFragment_MembersInjector(baseMembersInjector, presenterProvider);
  }
}
