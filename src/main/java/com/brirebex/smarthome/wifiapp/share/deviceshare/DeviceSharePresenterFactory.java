/*
 * Builds a DeviceSharePresenter on demand. Each get call asks both providers for a service and a
 * view and constructs a new presenter from them, so nothing is cached.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceSharePresenterFactory implements Factory<DeviceSharePresenter> {
  private final Provider<RxGsonCachedApiService> rxApiServiceProvider;
  private final Provider<DeviceShareContract.View> viewProvider;

  @Override
  public DeviceSharePresenter get() {  
    return new DeviceSharePresenter(rxApiServiceProvider.get(), viewProvider.get());
  }

  /**
   * create is the only caller; the asserts guard against null providers when assertions are
   * enabled.
   */
  private DeviceSharePresenterFactory(Provider<RxGsonCachedApiService> rxApiServiceProvider, Provider<DeviceShareContract.View> viewProvider) {  
    assert rxApiServiceProvider != null;
    this.rxApiServiceProvider = rxApiServiceProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static Factory<DeviceSharePresenter> create(Provider<RxGsonCachedApiService> rxApiServiceProvider, Provider<DeviceShareContract.View> viewProvider) {  
    return new DeviceSharePresenterFactory(rxApiServiceProvider, viewProvider);
  }
}
