/*
 * Fills a Switches1Fragment's dependencies: it runs the DeviceTimerBaseFragment injector first,
 * then sets the package-private presenter field from the provider.
 */
package com.brirebex.smarthome.wifiapp.device.switches1;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class Switches1Fragment_MembersInjector implements MembersInjector<Switches1Fragment> {
  private final MembersInjector<DeviceTimerBaseFragment> parentMembersInjector;

  private final Provider<Switches1Presenter> presenterProvider;

  private Switches1Fragment_MembersInjector(
      MembersInjector<DeviceTimerBaseFragment> parentMembersInjector,
      Provider<Switches1Presenter> presenterProvider) {
    // These checks apply only with assertions enabled; otherwise a null argument surfaces later as
    // a NullPointerException in injectMembers.
    assert parentMembersInjector != null;
    this.parentMembersInjector = parentMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(Switches1Fragment instance) {
    // A null instance fails before the parent injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentMembersInjector.injectMembers(instance);
    // Each call asks the provider again, so with Switches1Presenter_Factory every injection stores
    // a newly built presenter.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<Switches1Fragment> create(
      MembersInjector<DeviceTimerBaseFragment> parentMembersInjector,
      Provider<Switches1Presenter> presenterProvider) {
    return new Switches1Fragment_MembersInjector(parentMembersInjector, presenterProvider);
  }
}
