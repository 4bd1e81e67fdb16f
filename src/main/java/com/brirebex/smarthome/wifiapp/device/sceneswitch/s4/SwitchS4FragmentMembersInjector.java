/*
 * Injects an S4 fragment in two steps. It first runs the DeviceLogsFragment injector for inherited
 * members, then assigns a presenter from the provider to the fragment's presenter field.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SwitchS4FragmentMembersInjector implements MembersInjector<SwitchS4Fragment> {
  private final MembersInjector<DeviceLogsFragment> membersInjector;
  private final Provider<SwitchS4PresenterImpl> presenterProvider;

  @Override
  public void injectMembers(SwitchS4Fragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members go first, so the subclass assignment runs after them; with the no-op base
    // injector used by the component, this step does nothing.
    membersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  private SwitchS4FragmentMembersInjector(
      MembersInjector<DeviceLogsFragment> membersInjector,
      Provider<SwitchS4PresenterImpl> presenterProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SwitchS4Fragment> create(
      MembersInjector<DeviceLogsFragment> membersInjector,
      Provider<SwitchS4PresenterImpl> presenterProvider) {
    return new SwitchS4FragmentMembersInjector(membersInjector, presenterProvider);
  }
}
