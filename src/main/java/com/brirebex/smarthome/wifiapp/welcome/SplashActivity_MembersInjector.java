/*
 * Dagger member injector for SplashActivity. It first injects the members declared by
 * CheckedBaseFragment through the parent injector, then sets loginPresenter from its provider.
 * create is the factory used to build it.
 */
package com.brirebex.smarthome.wifiapp.welcome;

import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.wifiapp.user.login.LoginPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final MembersInjector<CheckedBaseFragment> activityInjector;

  private final Provider<LoginPresenter> loginPresenterProvider;

  private SplashActivity_MembersInjector(
      MembersInjector<CheckedBaseFragment> activityInjector,
      Provider<LoginPresenter> loginPresenterProvider) {
    // These asserts run only when assertions are enabled; otherwise null arguments pass through.
    assert activityInjector != null;
    this.activityInjector = activityInjector;
    assert loginPresenterProvider != null;
    this.loginPresenterProvider = loginPresenterProvider;
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // A null instance fails at once instead of partway through injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are filled first, before the subclass field.
    activityInjector.injectMembers(instance);
    // Asks the provider on every injection; whether the same presenter is returned depends on its
    // scope.
    instance.loginPresenter = loginPresenterProvider.get();
  }

  public static MembersInjector<SplashActivity> create(
      MembersInjector<CheckedBaseFragment> activityInjector,
      Provider<LoginPresenter> loginPresenterProvider) {
    return new SplashActivity_MembersInjector(activityInjector, loginPresenterProvider);
  }
}
