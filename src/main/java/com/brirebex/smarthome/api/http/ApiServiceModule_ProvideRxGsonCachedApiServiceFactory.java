/*
 * Provides an RxGsonCachedApiService by passing the Retrofit from restAdapterProvider into
 * ApiServiceModule.provideRxGsonCachedApiService. The result depends only on that provider's
 * binding and the module method, and since nothing is held between calls, each get() repeats the
 * lookup and the module call.
 */
package com.brirebex.smarthome.api.http;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;

import retrofit2.Retrofit;

public final class ApiServiceModule_ProvideRxGsonCachedApiServiceFactory
    implements Factory<RxGsonCachedApiService> {
  private final ApiServiceModule module;

  private final Provider<Retrofit> restAdapterProvider;

  public ApiServiceModule_ProvideRxGsonCachedApiServiceFactory(
      ApiServiceModule module, Provider<Retrofit> restAdapterProvider) {
    this.module = module;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public final RxGsonCachedApiService get() {
    // The Retrofit is resolved lazily inside get(), so constructing this factory does not build a
    // Retrofit.
    RxGsonCachedApiService service = module.provideRxGsonCachedApiService(restAdapterProvider.get());
    // A null service is turned into a NullPointerException with the non-@Nullable message.
    if (service == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return service;
  }

  public static Factory<RxGsonCachedApiService> create(
      ApiServiceModule module, Provider<Retrofit> restAdapterProvider) {
    return new ApiServiceModule_ProvideRxGsonCachedApiServiceFactory(module, restAdapterProvider);
  }
}
