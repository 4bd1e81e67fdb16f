/*
 * A Dagger factory for the cached OkHttpClient. Each get() pulls a Cache and an interceptor from
 * its providers, passes them to the module, and throws if the result is null. The factory keeps no
 * instance, so every get() builds a new client unless the caller scopes it.
 */
package com.brirebex.smarthome.api.http;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiServiceModule_ProvideCachedOkHttpClientFactory implements Factory<OkHttpClient> {
    private final ApiServiceModule module;
    private final Provider<Cache> cacheProvider;
    private final Provider<HttpLoggingInterceptor> interceptorProvider;

    public ApiServiceModule_ProvideCachedOkHttpClientFactory(ApiServiceModule module, Provider<Cache> cacheProvider, Provider<HttpLoggingInterceptor> interceptorProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public final OkHttpClient get() {
        // The providers are queried on every call, cache first and interceptor second.
        OkHttpClient provided = module.provideCachedOkHttpClient(cacheProvider.get(), interceptorProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Static entry point used to wire the factory, equivalent to calling the constructor.
     */
    public static Factory<OkHttpClient> create(ApiServiceModule module, Provider<Cache> cacheProvider, Provider<HttpLoggingInterceptor> interceptorProvider) {
        return new ApiServiceModule_ProvideCachedOkHttpClientFactory(module, cacheProvider, interceptorProvider);
    }
}
