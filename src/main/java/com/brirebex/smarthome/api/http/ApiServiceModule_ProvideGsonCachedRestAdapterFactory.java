/*
 * Produces a Retrofit from ApiServiceModule.provideGsonCachedRestAdapter, using whatever
 * OkHttpClient the held provider yields when get() is invoked. No result is stored, so repeated
 * get() calls run the provider and the module method again each time.
 */
package com.brirebex.smarthome.api.http;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiServiceModule_ProvideGsonCachedRestAdapterFactory
    implements Factory<Retrofit> {
  private final ApiServiceModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiServiceModule_ProvideGsonCachedRestAdapterFactory(
      ApiServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Retrofit get() {
    Retrofit retrofit = module.provideGsonCachedRestAdapter(okHttpClientProvider.get());
    // Null is refused here, so the Factory contract of returning a non-null Retrofit holds for
    // every caller.
    if (retrofit == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return retrofit;
  }

  /**
   * This only wraps construction, and nothing is resolved yet.
   */
  public static Factory<Retrofit> create(
      ApiServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiServiceModule_ProvideGsonCachedRestAdapterFactory(module, okHttpClientProvider);
  }
}
