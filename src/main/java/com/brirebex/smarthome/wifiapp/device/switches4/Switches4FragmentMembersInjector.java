/*
 * Fills a Switches4Fragment's presenter field. After rejecting a null target, it runs the
 * parent-class injector and then takes one presenter from the provider.
 */
package com.brirebex.smarthome.wifiapp.device.switches4;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Switches4FragmentMembersInjector implements MembersInjector<Switches4Fragment> {
  private final MembersInjector<DeviceTimerBaseFragment> superMembersInjector;
  private final Provider<Switch4Presenter> presenterProvider;

  private Switches4FragmentMembersInjector(MembersInjector<DeviceTimerBaseFragment> superMembersInjector, Provider<Switch4Presenter> presenterProvider) {  
    // These asserts run only with assertions enabled; create() does not check its arguments
    // otherwise.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(Switches4Fragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent-class members are injected first and the presenter last; DaggerSwitches4Component
    // passes a no-op parent injector here.
    superMembersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<Switches4Fragment> create(MembersInjector<DeviceTimerBaseFragment> superMembersInjector, Provider<Switch4Presenter> presenterProvider) {  
      return new Switches4FragmentMembersInjector(superMembersInjector, presenterProvider);
  }
}
