/*
 * Finishes a VoicePresenter after construction: the DevicePresenter injector fills the inherited
 * members first, then setupListeners runs, so listeners are set up only once those members are in
 * place.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import dagger.MembersInjector;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

public final class VoicePresenter_MembersInjector implements MembersInjector<VoicePresenter> {
  private final MembersInjector<DevicePresenter> supertypeInjector;

  public VoicePresenter_MembersInjector(MembersInjector<DevicePresenter> supertypeInjector) {
    this.supertypeInjector = supertypeInjector;
  }

  @Override
  public final void injectMembers(VoicePresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Order matters: calling setupListeners first would run it before the inherited members are
    // set.
    supertypeInjector.injectMembers(instance);
    instance.setupListeners();
  }

  public static MembersInjector<VoicePresenter> create(MembersInjector<DevicePresenter> supertypeInjector) {
    return new VoicePresenter_MembersInjector(supertypeInjector);
  }
}
