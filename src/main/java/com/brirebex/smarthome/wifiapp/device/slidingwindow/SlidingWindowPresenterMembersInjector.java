/*
 * Finishes a SlidingWindowPresenter after construction. A null instance is rejected. Otherwise the
 * DevicePresenter supertype injector runs first, and then setupListeners is called on the
 * instance.
 */
package com.brirebex.smarthome.wifiapp.device.slidingwindow;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class SlidingWindowPresenterMembersInjector
    implements MembersInjector<SlidingWindowPresenter> {
  private final MembersInjector<DevicePresenter> supertypeInjector;

  @Override
  public void injectMembers(SlidingWindowPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited members are injected before setupListeners so they are ready when it runs. In
    // DaggerSlidingWindowComponent this supertype injector is a no-op.
    supertypeInjector.injectMembers(instance);
    instance.setupListeners();
  }

  private SlidingWindowPresenterMembersInjector(MembersInjector<DevicePresenter> supertypeInjector) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
  }

  public static MembersInjector<SlidingWindowPresenter> create(
      MembersInjector<DevicePresenter> supertypeInjector) {
    return new SlidingWindowPresenterMembersInjector(supertypeInjector);
  }
}
