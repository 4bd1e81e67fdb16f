/*
 * Injects an RsdWsServiceModule by taking an OkHttpClient from the provider and passing it to the
 * module's provide method; create is a static shortcut for the constructor.
 */
package com.brirebex.smarthome.api.ws;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings("unused")
public final class RsdWsServiceModule_MembersInjector implements MembersInjector<RsdWsServiceModule> {
  @SuppressWarnings({"unchecked", "unused"})
  private final Provider<OkHttpClient> okHttpClientProvider;

  public RsdWsServiceModule_MembersInjector(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @SuppressWarnings({"unchecked", "unused"})
  @Override
  public void injectMembers(RsdWsServiceModule instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The RxObjectWebSockets that provide returns is not stored anywhere, so injection only runs
    // the build once per call.
    instance.provide(okHttpClientProvider.get());
  }

  public static MembersInjector<RsdWsServiceModule> create(Provider<OkHttpClient> okHttpClientProvider) {
    return new RsdWsServiceModule_MembersInjector(okHttpClientProvider);
  }
}
