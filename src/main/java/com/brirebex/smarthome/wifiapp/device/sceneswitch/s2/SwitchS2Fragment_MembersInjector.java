/*
 * Fills a SwitchS2Fragment's injected members. The base DeviceLogsFragment injector runs first,
 * then the presenter field is set from presenterProvider. Because the field is written directly,
 * it has to stay visible to this class, which means non-private and in the same package.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SwitchS2Fragment_MembersInjector implements MembersInjector<SwitchS2Fragment> {
  private final MembersInjector<DeviceLogsFragment> baseMembersInjector;
  private final Provider<SlotPresenter> presenterProvider;
  private SwitchS2Fragment_MembersInjector(
      MembersInjector<DeviceLogsFragment> baseMembersInjector, Provider<SlotPresenter> presenterProvider) {
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SwitchS2Fragment instance) {
    // A null fragment is rejected with a NullPointerException rather than ignored.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      baseMembersInjector.injectMembers(instance);
      instance.presenter = presenterProvider.get();
    }
  }

  public static MembersInjector<SwitchS2Fragment> create(
      MembersInjector<DeviceLogsFragment> baseMembersInjector, Provider<SlotPresenter> presenterProvider) {
    return new SwitchS2Fragment_MembersInjector(baseMembersInjector, presenterProvider);
  }
}
