/*
 * Creates an RxFromCachedApiService by giving ApiServiceModule.provideRxFromCachedApiService the
 * Retrofit from restAdapterProvider. The factory just forwards whatever Retrofit that provider
 * supplies and keeps no result, so each get() obtains a fresh Retrofit reference and asks the
 * module for a service again.
 */
package com.brirebex.smarthome.api.http;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;

import retrofit2.Retrofit;

public final class ApiServiceModule_ProvideRxFromCachedApiServiceFactory
    implements Factory<RxFromCachedApiService> {
  private final ApiServiceModule module;

  private final Provider<Retrofit> restAdapterProvider;

  public ApiServiceModule_ProvideRxFromCachedApiServiceFactory(
      ApiServiceModule module, Provider<Retrofit> restAdapterProvider) {
    this.module = module;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public final RxFromCachedApiService get() {
    // Both the provider lookup and the module call happen only when get() runs, never at
    // construction.
    RxFromCachedApiService service = module.provideRxFromCachedApiService(restAdapterProvider.get());
    // Null is not allowed to escape, so callers can use the service without a null check.
    if (service == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return service;
  }

  public static Factory<RxFromCachedApiService> create(
      ApiServiceModule module, Provider<Retrofit> restAdapterProvider) {
    return new ApiServiceModule_ProvideRxFromCachedApiServiceFactory(module, restAdapterProvider);
  }
}
