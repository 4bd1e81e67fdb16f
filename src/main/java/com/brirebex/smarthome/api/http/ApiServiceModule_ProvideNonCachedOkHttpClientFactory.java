/*
 * Obtains an OkHttpClient from ApiServiceModule.provideNonCachedOkHttpClient, passing in the
 * HttpLoggingInterceptor the provider returns. It sits between the interceptor factory and the
 * Retrofit factories that take an OkHttpClient provider. Nothing is cached, so each get() fetches
 * an interceptor and asks the module for a client again.
 */
package com.brirebex.smarthome.api.http;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiServiceModule_ProvideNonCachedOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final ApiServiceModule module;

  private final Provider<HttpLoggingInterceptor> interceptorProvider;

  public ApiServiceModule_ProvideNonCachedOkHttpClientFactory(
      ApiServiceModule module, Provider<HttpLoggingInterceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public final OkHttpClient get() {
    // The interceptor is requested only now, so it is resolved lazily on each call.
    OkHttpClient client = module.provideNonCachedOkHttpClient(interceptorProvider.get());
    // Null is rejected to keep the non-null guarantee the Retrofit factories rely on.
    if (client == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return client;
  }

  public static Factory<OkHttpClient> create(
      ApiServiceModule module, Provider<HttpLoggingInterceptor> interceptorProvider) {
    return new ApiServiceModule_ProvideNonCachedOkHttpClientFactory(module, interceptorProvider);
  }
}
