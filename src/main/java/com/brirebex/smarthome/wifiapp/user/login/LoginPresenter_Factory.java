package com.brirebex.smarthome.wifiapp.user.login;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.wifiapp.AppApplication;

public final class LoginPresenter_Factory implements a.a.a_2<LoginPresenter> {
  private final javax.a.a_2<RxFromCachedApiService> apiServiceProvider;

  private final javax.a.a_2<LoginContract.LoginView> viewProvider;

  private final javax.a.a_2<AppApplication> applicationProvider;

  private LoginPresenter_Factory(
      javax.a.a_2<RxFromCachedApiService> apiServiceProvider,
      javax.a.a_2<LoginContract.LoginView> viewProvider,
      javax.a.a_2<AppApplication> applicationProvider) {  
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LoginPresenter get() {  
    return new LoginPresenter(
        apiServiceProvider.get(), viewProvider.get(), applicationProvider.get());
  }

  public static a.a.a_2<LoginPresenter> create(
      javax.a.a_2<RxFromCachedApiService> apiServiceProvider,
      javax.a.a_2<LoginContract.LoginView> viewProvider,
      javax.a.a_2<AppApplication> applicationProvider) {  
    return new LoginPresenter_Factory(apiServiceProvider, viewProvider, applicationProvider);
  }
}
