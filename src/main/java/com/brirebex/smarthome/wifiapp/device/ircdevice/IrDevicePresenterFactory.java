/*
 * Dagger factory that builds an IrDevicePresenter from five injected providers. create stores the
 * providers once, and each get call reads every provider again and passes the values to the
 * presenter constructor in its declared order. As a result, every get returns a new presenter,
 * while whether the view, services and device id are shared depends on the providers.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.AppApplication;

public final class IrDevicePresenterFactory implements dagger.internal.Factory<IrDevicePresenter> {
  private final javax.inject.Provider<IrDeviceHolder.IrDeviceCallback> viewProvider;
  private final javax.inject.Provider<RxFromCachedApiService> cachedApiProvider;
  private final javax.inject.Provider<AppApplication> appProvider;
  private final javax.inject.Provider<Long> deviceIdProvider;
  private final javax.inject.Provider<RxGsonCachedApiService> gsonCachedApiProvider;

  private IrDevicePresenterFactory(
      javax.inject.Provider<IrDeviceHolder.IrDeviceCallback> viewProvider, 
      javax.inject.Provider<RxFromCachedApiService> cachedApiProvider, 
      javax.inject.Provider<AppApplication> appProvider, 
      javax.inject.Provider<Long> deviceIdProvider, 
      javax.inject.Provider<RxGsonCachedApiService> gsonCachedApiProvider) {  
    // These asserts take effect only when the JVM runs with assertions enabled; otherwise a null
    // provider is stored and fails later in get.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert cachedApiProvider != null;
    this.cachedApiProvider = cachedApiProvider;
    assert appProvider != null;
    this.appProvider = appProvider;
    assert deviceIdProvider != null;
    this.deviceIdProvider = deviceIdProvider;
    assert gsonCachedApiProvider != null;
    this.gsonCachedApiProvider = gsonCachedApiProvider;
  }

  @Override
  public final IrDevicePresenter get() {    
    // Arguments must follow the constructor's order: view, cached API, app, device id, Gson API.
    final IrDevicePresenter instance = new IrDevicePresenter(
        viewProvider.get(), cachedApiProvider.get(), appProvider.get(), deviceIdProvider.get(), gsonCachedApiProvider.get());
    return instance;
  }

  /**
   * Static entry point; the constructor is private, so instances are made only here.
   */
  public static dagger.internal.Factory<IrDevicePresenter> create(
      javax.inject.Provider<IrDeviceHolder.IrDeviceCallback> viewProvider, 
      javax.inject.Provider<RxFromCachedApiService> cachedApiProvider, 
      javax.inject.Provider<AppApplication> appProvider, 
      javax.inject.Provider<Long> deviceIdProvider, 
      javax.inject.Provider<RxGsonCachedApiService> gsonCachedApiProvider) {  
    return new IrDevicePresenterFactory(viewProvider, cachedApiProvider, appProvider, deviceIdProvider, gsonCachedApiProvider);
  }
}
