/*
 * Completes a new Switches1Presenter after construction: it runs the DevicePresenter injector
 * first, then calls setupListeners(), so that setup starts only once every injected field is in
 * place.
 */
package com.brirebex.smarthome.wifiapp.device.switches1;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class Switches1Presenter_MembersInjector implements MembersInjector<Switches1Presenter> {
  private final MembersInjector<DevicePresenter> parentMembersInjector;

  private Switches1Presenter_MembersInjector(
      MembersInjector<DevicePresenter> parentMembersInjector) {
    assert parentMembersInjector != null;
    this.parentMembersInjector = parentMembersInjector;
  }

  @Override
  public void injectMembers(Switches1Presenter instance) {
    // A null presenter fails before either step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentMembersInjector.injectMembers(instance);
    // Runs on every injection, so injecting the same presenter twice calls setupListeners() twice.
    instance.setupListeners();
  }

  public static MembersInjector<Switches1Presenter> create(
      MembersInjector<DevicePresenter> parentMembersInjector) {
    return new Switches1Presenter_MembersInjector(parentMembersInjector);
  }
}
