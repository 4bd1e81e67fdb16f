/*
 * Completes an S4 presenter after construction. It runs the StreamsLogPresenter injector for
 * inherited members and then calls setupListeners(), so listeners are set up only on a fully built
 * presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

import dagger.MembersInjector;

public final class SwitchS4PresenterMembersInjector implements MembersInjector<SwitchS4PresenterImpl> {
  private final MembersInjector<StreamsLogPresenter> membersInjector;

  @Override
  public void injectMembers(SwitchS4PresenterImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    membersInjector.injectMembers(instance);
    // setupListeners() must come after base-class injection, so that any inherited members it uses
    // are already set.
    instance.setupListeners();
  }

  private SwitchS4PresenterMembersInjector(
      MembersInjector<StreamsLogPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public static MembersInjector<SwitchS4PresenterImpl> create(
      MembersInjector<StreamsLogPresenter> membersInjector) {
    return new SwitchS4PresenterMembersInjector(membersInjector);
  }
}
