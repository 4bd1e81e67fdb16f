/*
 * Dagger factory that builds the weather OkHttpClient on each get. It takes a cache and a logging
 * interceptor from their providers and passes them to
 * WeatherServiceModule.provideCachedOkHttpClient. Nothing is stored here, so each get builds a new
 * client unless a scope wraps this factory.
 */
package com.brirebex.smarthome.api.weather;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class WeatherServiceModule_ProvideCachedOkHttpClientFactory implements Factory<OkHttpClient> {
  private final WeatherServiceModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<HttpLoggingInterceptor> interceptorProvider;

  public WeatherServiceModule_ProvideCachedOkHttpClientFactory(WeatherServiceModule module,
      Provider<Cache> cacheProvider, Provider<HttpLoggingInterceptor> interceptorProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public final OkHttpClient get() {
    OkHttpClient client = module.provideCachedOkHttpClient(cacheProvider.get(), interceptorProvider.get());
    // A @Provides method not marked @Nullable must not return null. Failing here names the cause
    // before the null spreads further.
    if (client == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return client;
  }

  /**
   * Static entry point that wires the module and both providers into a new factory.
   */
  public static Factory<OkHttpClient> create(WeatherServiceModule module,
      Provider<Cache> cacheProvider, Provider<HttpLoggingInterceptor> interceptorProvider) {
    return new WeatherServiceModule_ProvideCachedOkHttpClientFactory(module, cacheProvider, interceptorProvider);
  }
}
