/*
 * Creates a new LoginPresenter on every get. It pulls each of the three dependencies from its
 * provider at that moment, with no caching of the presenter or its inputs.
 */
package com.brirebex.smarthome.wifiapp.user.login;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.wifiapp.AppApplication;

public final class LoginPresenter_Factory implements dagger.internal.Factory<LoginPresenter> {
  private final javax.inject.Provider<RxFromCachedApiService> apiServiceProvider;

  private final javax.inject.Provider<LoginContract.LoginView> viewProvider;

  private final javax.inject.Provider<AppApplication> applicationProvider;

  private LoginPresenter_Factory(
      javax.inject.Provider<RxFromCachedApiService> apiServiceProvider,
      javax.inject.Provider<LoginContract.LoginView> viewProvider,
      javax.inject.Provider<AppApplication> applicationProvider) {  
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Arguments follow the constructor's order: API service, view, application. Each provider's null
   * checks apply at this point.
   */
  @Override
  public LoginPresenter get() {  
    return new LoginPresenter(
        apiServiceProvider.get(), viewProvider.get(), applicationProvider.get());
  }

  /**
   * Static entry point DaggerLoginComponent uses to build the presenter provider from its three
   * providers.
   */
  public static dagger.internal.Factory<LoginPresenter> create(
      javax.inject.Provider<RxFromCachedApiService> apiServiceProvider,
      javax.inject.Provider<LoginContract.LoginView> viewProvider,
      javax.inject.Provider<AppApplication> applicationProvider) {  
    return new LoginPresenter_Factory(apiServiceProvider, viewProvider, applicationProvider);
  }
}
