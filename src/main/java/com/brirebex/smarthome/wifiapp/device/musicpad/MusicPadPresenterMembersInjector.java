/*
 * Injects a MusicPadPresenter in two steps: the DevicePresenter injector runs first, then
 * setupListeners is called, so listeners are set up only after base members are in place. A null
 * presenter is rejected with NullPointerException before either step.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class MusicPadPresenterMembersInjector implements MembersInjector<MusicPadPresenter> {
  private final MembersInjector<DevicePresenter> baseMembersInjector;

  private MusicPadPresenterMembersInjector(MembersInjector<DevicePresenter> baseMembersInjector) {
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
  }

  @Override
  public void injectMembers(MusicPadPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    instance.setupListeners();  }

  public static MembersInjector<MusicPadPresenter> create(
      MembersInjector<DevicePresenter> baseMembersInjector) {
    return new MusicPadPresenterMembersInjector(baseMembersInjector);
  }
}
