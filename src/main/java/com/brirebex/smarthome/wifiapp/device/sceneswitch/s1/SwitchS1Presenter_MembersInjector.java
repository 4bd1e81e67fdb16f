/*
 * Completes injection of a SwitchS1Presenter. It first runs the injector for the
 * StreamsLogPresenter base, then calls setupListeners, so listeners are wired only after the base
 * members are in place.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

import dagger.MembersInjector;

public final class SwitchS1Presenter_MembersInjector implements MembersInjector<SwitchS1Presenter> {
  private final MembersInjector<StreamsLogPresenter> baseMembersInjector;
  private SwitchS1Presenter_MembersInjector(
      MembersInjector<StreamsLogPresenter> baseMembersInjector) {
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
  }

  @Override
  public void injectMembers(SwitchS1Presenter instance) {
    // A null instance is rejected with a NullPointerException rather than silently skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      baseMembersInjector.injectMembers(instance);
      instance.setupListeners();
    }
  }

  public static MembersInjector<SwitchS1Presenter> create(
      MembersInjector<StreamsLogPresenter> baseMembersInjector) {
    return new SwitchS1Presenter_MembersInjector(baseMembersInjector);
  }
}
