/*
 * Creates a new SettingAboutPresenter on every get, taking the service and view from their
 * providers at that moment, and caches nothing. The constructor is private, so create is the only
 * way to obtain the factory.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter.set;

import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingAboutPresenter_Factory implements Factory<SettingAboutPresenter> {
  private final Provider<RxGsonCachedApiService> serviceProvider;
  private final Provider<SettingAboutContract.View> viewProvider;

  private SettingAboutPresenter_Factory(Provider<RxGsonCachedApiService> serviceProvider, Provider<SettingAboutContract.View> viewProvider) {  
    // These asserts run only when assertions are enabled; otherwise null providers pass through
    // unchecked.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public SettingAboutPresenter get() {  
    return new SettingAboutPresenter(serviceProvider.get(), viewProvider.get());
  }

  public static Factory<SettingAboutPresenter> create(Provider<RxGsonCachedApiService> serviceProvider, Provider<SettingAboutContract.View> viewProvider) {  
      return new SettingAboutPresenter_Factory(serviceProvider, viewProvider);
  }
}
