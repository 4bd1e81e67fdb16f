/*
 * Dagger factory that builds a WeatherManager on each get. It takes an OkHttpClient from its
 * provider, which may itself be the cached-client factory, and passes it to
 * WeatherServiceModule.provideWeatherManager. A null result fails at once.
 */
package com.brirebex.smarthome.api.weather;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class WeatherServiceModule_ProvideWeatherManagerFactory implements Factory<WeatherManager> {
  private final WeatherServiceModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public WeatherServiceModule_ProvideWeatherManagerFactory(
      WeatherServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final WeatherManager get() {
    WeatherManager manager = module.provideWeatherManager(okHttpClientProvider.get());
    // Rejects null because the providing method is not marked @Nullable.
    if (manager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return manager;
  }

  public static Factory<WeatherManager> create(
      WeatherServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new WeatherServiceModule_ProvideWeatherManagerFactory(module, okHttpClientProvider);
  }
}
