/*
 * Hands out the HttpLoggingInterceptor returned by ApiServiceModule.provideHttpLoggingInterceptor,
 * which takes no dependencies. Each get() calls the module method anew.
 */
package com.brirebex.smarthome.api.http;

import dagger.internal.Factory;

import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiServiceModule_ProvideHttpLoggingInterceptorFactory
    implements Factory<HttpLoggingInterceptor> {
  private final ApiServiceModule module;

  public ApiServiceModule_ProvideHttpLoggingInterceptorFactory(ApiServiceModule module) {
    this.module = module;
  }

  @Override
  public final HttpLoggingInterceptor get() {
    HttpLoggingInterceptor interceptor = module.provideHttpLoggingInterceptor();
    // A null interceptor throws here, so the OkHttpClient factory that consumes it never receives
    // null.
    if (interceptor == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return interceptor;
  }

  public static Factory<HttpLoggingInterceptor> create(ApiServiceModule module) {
    return new ApiServiceModule_ProvideHttpLoggingInterceptorFactory(module);
  }
}
