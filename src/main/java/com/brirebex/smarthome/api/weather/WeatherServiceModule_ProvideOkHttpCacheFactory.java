/*
 * Dagger factory that builds the weather response cache on each get. It takes the Application from
 * its provider and hands it to WeatherServiceModule.provideOkHttpCache. A null result is turned
 * into an immediate exception.
 */
package com.brirebex.smarthome.api.weather;

import dagger.internal.Factory;

import javax.inject.Provider;

import android.app.Application;

import okhttp3.Cache;

public final class WeatherServiceModule_ProvideOkHttpCacheFactory implements Factory<Cache> {
  private final WeatherServiceModule module;

  private final Provider<Application> applicationProvider;

  public WeatherServiceModule_ProvideOkHttpCacheFactory(
      WeatherServiceModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public final Cache get() {
    Cache cache = module.provideOkHttpCache(applicationProvider.get());
    // Rejects null because the providing method is not marked @Nullable.
    if (cache == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return cache;
  }

  public static Factory<Cache> create(
      WeatherServiceModule module, Provider<Application> applicationProvider) {
    return new WeatherServiceModule_ProvideOkHttpCacheFactory(module, applicationProvider);
  }
}
