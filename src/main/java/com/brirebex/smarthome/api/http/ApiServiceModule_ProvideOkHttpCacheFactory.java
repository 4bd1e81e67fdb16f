/*
 * Gets an okhttp3.Cache by passing the Android Application from the held provider to
 * ApiServiceModule.provideOkHttpCache. Just the module and provider references are stored, so
 * every get() retrieves the Application and calls the module again.
 */
package com.brirebex.smarthome.api.http;

import dagger.internal.Factory;

import javax.inject.Provider;

import android.app.Application;

import okhttp3.Cache;

public final class ApiServiceModule_ProvideOkHttpCacheFactory implements Factory<Cache> {
  private final ApiServiceModule module;

  private final Provider<Application> applicationProvider;

  public ApiServiceModule_ProvideOkHttpCacheFactory(
      ApiServiceModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public final Cache get() {
    // The Application is fetched at call time, so the factory itself can be created before an
    // Application is available.
    Cache cache = module.provideOkHttpCache(applicationProvider.get());
    // A null Cache becomes a NullPointerException here, never a returned null.
    if (cache == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return cache;
  }

  public static Factory<Cache> create(
      ApiServiceModule module, Provider<Application> applicationProvider) {
    return new ApiServiceModule_ProvideOkHttpCacheFactory(module, applicationProvider);
  }
}
