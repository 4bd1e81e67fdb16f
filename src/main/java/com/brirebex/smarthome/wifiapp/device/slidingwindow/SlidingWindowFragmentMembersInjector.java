/*
 * Fills a SlidingWindowFragment's injected fields. A null instance is rejected. Otherwise the
 * DeviceTimerBaseFragment supertype injector runs first, and then the fragment's presenter field
 * is set from the provider. With the presenter provider used by DaggerSlidingWindowComponent,
 * every injection gets a newly constructed presenter.
 */
package com.brirebex.smarthome.wifiapp.device.slidingwindow;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SlidingWindowFragmentMembersInjector implements MembersInjector<SlidingWindowFragment> {
  private final MembersInjector<DeviceTimerBaseFragment> supertypeInjector;
  private final Provider<SlidingWindowPresenter> presenterProvider;

  @Override
  public void injectMembers(SlidingWindowFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Running the base injector first puts the inherited members in place before the subclass
    // field is set.
    supertypeInjector.injectMembers(instance);
    // The presenter field is written directly, so it must stay visible from this package.
    instance.presenter = presenterProvider.get();
  }

  private SlidingWindowFragmentMembersInjector(
     MembersInjector<DeviceTimerBaseFragment> supertypeInjector,
      Provider<SlidingWindowPresenter> presenterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SlidingWindowFragment> create(
      MembersInjector<DeviceTimerBaseFragment> supertypeInjector, Provider<SlidingWindowPresenter> presenterProvider) {
    return new SlidingWindowFragmentMembersInjector(supertypeInjector, presenterProvider);
  }
}
