/*
 * Fills the presenter field of an AddShareActivity during dependency injection. create wraps a
 * base-class injector and a presenter provider, and injectMembers first runs the base-class
 * injection, then asks the provider for a presenter.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import com.brirebex.smarthome.base.BaseActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AddShareActivityMembersInjector implements MembersInjector<AddShareActivity> {
  private final MembersInjector<BaseActivity> activityInjector;
  private final Provider<DeviceSharePresenter> presenterProvider;

  @Override
  public final void injectMembers(AddShareActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected first so that the inherited state is in place before the
    // presenter is assigned. Each call asks the provider again.
    activityInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  private AddShareActivityMembersInjector(MembersInjector<BaseActivity> activityInjector, Provider<DeviceSharePresenter> presenterProvider) {
    assert activityInjector != null;
    this.activityInjector = activityInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AddShareActivity> create(MembersInjector<BaseActivity> activityInjector, Provider<DeviceSharePresenter> presenterProvider) {
    return new AddShareActivityMembersInjector(activityInjector, presenterProvider);
  }
}
