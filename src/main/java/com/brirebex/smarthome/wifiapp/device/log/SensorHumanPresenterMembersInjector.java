/*
 * Completes a SensorHumanPresenter after construction. The StreamsLogPresenter injector fills the
 * inherited fields, then setupListeners is called on the same instance. A null instance is
 * rejected with NullPointerException before either step.
 */
package com.brirebex.smarthome.wifiapp.device.log;

import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

import dagger.MembersInjector;

@SuppressWarnings("all")
public final class SensorHumanPresenterMembersInjector implements MembersInjector<SensorHumanPresenter> {
  private final MembersInjector<StreamsLogPresenter> superMembersInjector;

  private SensorHumanPresenterMembersInjector(MembersInjector<StreamsLogPresenter> superMembersInjector) {  
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
  }

  @Override
  public void injectMembers(SensorHumanPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are injected before setupListeners runs, so listener setup can rely on them.
    superMembersInjector.injectMembers(instance);
    instance.setupListeners();
  }

  public static MembersInjector<SensorHumanPresenter> create(
      MembersInjector<StreamsLogPresenter> superMembersInjector) {  
    return new SensorHumanPresenterMembersInjector(superMembersInjector);
  }
}
