/*
 * Supplies a Retrofit instance on demand by taking an OkHttpClient from the held provider and
 * handing it to ApiServiceModule.provideFromRestAdapter. Only two final references are kept, so
 * each get() call asks the provider and the module again, and this class caches nothing.
 */
package com.brirebex.smarthome.api.http;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiServiceModule_ProvideFromRestAdapterFactory
    implements Factory<Retrofit> {
  private final ApiServiceModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiServiceModule_ProvideFromRestAdapterFactory(
      ApiServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Retrofit get() {
    Retrofit retrofit = module.provideFromRestAdapter(okHttpClientProvider.get());
    // A null from the module method is turned into a NullPointerException right away, so no caller
    // of this Factory is ever handed null.
    if (retrofit == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return retrofit;
  }

  /**
   * This does the same as the constructor: it only stores the module and provider, and nothing is
   * built until get() runs.
   */
  public static Factory<Retrofit> create(
      ApiServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiServiceModule_ProvideFromRestAdapterFactory(module, okHttpClientProvider);
  }
}
