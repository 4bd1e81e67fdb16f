/*
 * Builds a Retrofit through ApiServiceModule.provideFromRxCachedRestAdapter, feeding it the
 * OkHttpClient that the injected provider returns at call time. The factory holds just the module
 * and that provider, so every get() repeats both lookups rather than reusing an earlier result.
 */
package com.brirebex.smarthome.api.http;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiServiceModule_ProvideFromRxCachedRestAdapterFactory
    implements Factory<Retrofit> {
  private final ApiServiceModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiServiceModule_ProvideFromRxCachedRestAdapterFactory(
      ApiServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Retrofit get() {
    Retrofit retrofit = module.provideFromRxCachedRestAdapter(okHttpClientProvider.get());
    // The null check makes a missing result fail here, with a message naming the non-@Nullable
    // rule, instead of failing later in whatever uses the Retrofit.
    if (retrofit == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return retrofit;
  }

  /**
   * This is a static shortcut for the constructor, and neither argument is called until get().
   */
  public static Factory<Retrofit> create(
      ApiServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiServiceModule_ProvideFromRxCachedRestAdapterFactory(module, okHttpClientProvider);
  }
}
