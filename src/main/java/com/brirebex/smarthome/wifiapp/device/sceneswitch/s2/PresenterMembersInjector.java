/*
 * Injects a SlotPresenter in two steps. It first delegates to the injector for the
 * StreamsLogPresenter supertype, then calls setupListeners. Listener setup therefore only happens
 * after the supertype's members are in place. create just wraps the given supertype injector.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

import dagger.MembersInjector;

public final class PresenterMembersInjector implements MembersInjector<SlotPresenter> {
  private final MembersInjector<StreamsLogPresenter> deviceInjector;

  @Override
  public void injectMembers(SlotPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype must be filled before setupListeners runs, which is why the order of these two
    // lines matters.
    deviceInjector.injectMembers(instance);
    instance.setupListeners();
  }

  private PresenterMembersInjector(MembersInjector<StreamsLogPresenter> deviceInjector) {
    assert deviceInjector != null;
    this.deviceInjector = deviceInjector;
  }

  public static MembersInjector<SlotPresenter> create(
      MembersInjector<StreamsLogPresenter> deviceInjector) {
    return new PresenterMembersInjector(deviceInjector);
  }
}
