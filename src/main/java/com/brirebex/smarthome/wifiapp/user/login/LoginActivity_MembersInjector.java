/*
 * Fills LoginActivity's presenter field. The supertype injector runs first, then one presenter is
 * taken from the provider on each injectMembers call.
 */
package com.brirebex.smarthome.wifiapp.user.login;

import com.brirebex.smarthome.base.CheckedBaseFragment;

public final class LoginActivity_MembersInjector implements dagger.MembersInjector<LoginActivity> {
  private final dagger.MembersInjector<CheckedBaseFragment> supertypeInjector;

  private final javax.inject.Provider<LoginPresenter> presenterProvider;

  private LoginActivity_MembersInjector(
      dagger.MembersInjector<CheckedBaseFragment> supertypeInjector,
      javax.inject.Provider<LoginPresenter> presenterProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  /**
   * A null activity fails fast. Base-class members are injected before the subclass field.
   */
  @Override
  public void injectMembers(LoginActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Assigns the package-private field directly, which is why this class sits in the same package
    // as LoginActivity.
    instance.presenter = presenterProvider.get();
  }

  public static dagger.MembersInjector<LoginActivity> create(
      dagger.MembersInjector<CheckedBaseFragment> supertypeInjector,
      javax.inject.Provider<LoginPresenter> presenterProvider) {  return 
      new LoginActivity_MembersInjector(supertypeInjector, presenterProvider);
  }
}
