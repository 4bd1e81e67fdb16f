/*
 * Yields a Retrofit made by ApiServiceModule.provideGsonRestAdapter from the OkHttpClient that its
 * provider returns. Only the module and provider references are stored, so every call to get()
 * goes through both again, and any sharing of instances must come from outside this class.
 */
package com.brirebex.smarthome.api.http;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiServiceModule_ProvideGsonRestAdapterFactory implements Factory<Retrofit> {
  private final ApiServiceModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiServiceModule_ProvideGsonRestAdapterFactory(
      ApiServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Retrofit get() {
    Retrofit retrofit = module.provideGsonRestAdapter(okHttpClientProvider.get());
    // This stops a null from leaving the factory and reports the non-@Nullable rule in the
    // exception message.
    if (retrofit == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return retrofit;
  }

  /**
   * This is the same as calling the constructor, and it triggers no work yet.
   */
  public static Factory<Retrofit> create(
      ApiServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiServiceModule_ProvideGsonRestAdapterFactory(module, okHttpClientProvider);
  }
}
