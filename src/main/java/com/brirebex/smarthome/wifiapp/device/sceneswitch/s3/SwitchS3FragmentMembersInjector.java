/*
 * Fills a SwitchS3Fragment in two steps: first the DeviceLogsFragment supertype's members, then
 * the fragment's own presenter field from the provider. Because the field is assigned directly, it
 * must not be private. Each injectMembers call asks the provider again. create is the only entry
 * point, since the constructor is private.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SwitchS3FragmentMembersInjector implements MembersInjector<SwitchS3Fragment> {
  private final MembersInjector<DeviceLogsFragment> supertypeInjector;

  private final Provider<SlotPresenter> presenterProvider;

  @Override
  public void injectMembers(SwitchS3Fragment instance) {
    // A null fragment is rejected before either step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Assigned after the supertype injection, so this value wins over anything the supertype step
    // set.
    instance.presenter = presenterProvider.get();
  }

  private SwitchS3FragmentMembersInjector(
      MembersInjector<DeviceLogsFragment> supertypeInjector,
      Provider<SlotPresenter> presenterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SwitchS3Fragment> create(
      MembersInjector<DeviceLogsFragment> supertypeInjector,
      Provider<SlotPresenter> presenterProvider) {
    return new SwitchS3FragmentMembersInjector(supertypeInjector, presenterProvider);
  }
}
