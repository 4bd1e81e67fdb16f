/*
 * Turns a Retrofit into a GsonNonCachedApiService by passing the instance from restAdapterProvider
 * to ApiServiceModule.provideGsonNonCachedApiService. Which Retrofit arrives depends only on how
 * that provider was bound, since this class just forwards it. Each get() fetches a Retrofit and
 * asks the module again, with no caching here.
 */
package com.brirebex.smarthome.api.http;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brirebex.smarthome.api.http.service.GsonNonCachedApiService;

import retrofit2.Retrofit;

public final class ApiServiceModule_ProvideGsonNonCachedApiServiceFactory
    implements Factory<GsonNonCachedApiService> {
  private final ApiServiceModule module;

  private final Provider<Retrofit> restAdapterProvider;

  public ApiServiceModule_ProvideGsonNonCachedApiServiceFactory(
      ApiServiceModule module, Provider<Retrofit> restAdapterProvider) {
    this.module = module;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public final GsonNonCachedApiService get() {
    // The provider is queried inside get(), not in the constructor, so creating the factory does
    // not build a Retrofit.
    GsonNonCachedApiService service = module.provideGsonNonCachedApiService(restAdapterProvider.get());
    // A null service raises a NullPointerException here rather than reaching callers.
    if (service == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return service;
  }

  public static Factory<GsonNonCachedApiService> create(
      ApiServiceModule module, Provider<Retrofit> restAdapterProvider) {
    return new ApiServiceModule_ProvideGsonNonCachedApiServiceFactory(module, restAdapterProvider);
  }
}
