/*
 * Supplies RxObjectWebSockets on demand: get asks the OkHttpClient provider for a client, hands it
 * to the module's provide method, and turns a null result into NullPointerException; create wraps
 * the constructor.
 */
package com.brirebex.smarthome.api.ws;

import dagger.internal.Factory;

import com.appunite.websocket.rx.object.RxObjectWebSockets;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings("unused")
public final class RsdWsServiceModule_ProvideFactory implements Factory<RxObjectWebSockets> {
  private final RsdWsServiceModule module;
  @SuppressWarnings({"unchecked", "unused"})
  private final Provider<OkHttpClient> okHttpClientProvider;

  public RsdWsServiceModule_ProvideFactory(RsdWsServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  @SuppressWarnings({"unchecked", "unused"})
  public RxObjectWebSockets get() {
    // Each get yields a new RxObjectWebSockets, because provide creates fresh Gson and connection
    // objects on every call.
    RxObjectWebSockets wsService = module.provide(okHttpClientProvider.get());
    // Guards the non-null contract of the provider method, so callers never see null.
    if (wsService == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return wsService;
  }

  public static Factory<RxObjectWebSockets> create(RsdWsServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new RsdWsServiceModule_ProvideFactory(module, okHttpClientProvider);
  }
}
