/*
 * Supplies OkHttpClient by delegating to the module's builder method and turning a null result
 * into NullPointerException; create wraps the constructor.
 */
package com.brirebex.smarthome.api.ws;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

@SuppressWarnings("unused")
public final class RsdWsServiceModule_ProvideNonCachedInterceptorOkHttpClientFactory implements Factory<OkHttpClient> {
  private final RsdWsServiceModule module;

  public RsdWsServiceModule_ProvideNonCachedInterceptorOkHttpClientFactory(RsdWsServiceModule module) {
    this.module = module;
  }

  @Override
  @SuppressWarnings({"unchecked", "unused"})
  public OkHttpClient get() {
    // Timeouts are read from the static RsdWsConfig fields at this moment, so later changes to
    // them do not affect a client already built.
    OkHttpClient okHttpClient = module.provideNonCachedInterceptorOkHttpClient();
    if (okHttpClient == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return okHttpClient;
  }

  public static Factory<OkHttpClient> create(RsdWsServiceModule module) {
    return new RsdWsServiceModule_ProvideNonCachedInterceptorOkHttpClientFactory(module);
  }
}
