/*
 * A Dagger factory for FromNonCachedApiService. Each get() asks the provider for a Retrofit
 * instance and has the module create the service from it. A null result is rejected with a
 * NullPointerException, and nothing is cached between calls.
 */
package com.brirebex.smarthome.api.http;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.brirebex.smarthome.api.http.service.FromNonCachedApiService;

import retrofit2.Retrofit;

public final class ApiServiceModule_ProvideFromNonCachedApiServiceFactory implements Factory<FromNonCachedApiService> {
    private final ApiServiceModule module;
    private final Provider<Retrofit> restAdapterProvider;

    public ApiServiceModule_ProvideFromNonCachedApiServiceFactory(ApiServiceModule module, Provider<Retrofit> restAdapterProvider) {
        this.module = module;
        this.restAdapterProvider = restAdapterProvider;
    }

    @Override
    public final FromNonCachedApiService get() {
        // The Retrofit instance is taken fresh from its provider on each get().
        FromNonCachedApiService provided = module.provideFromNonCachedApiService(restAdapterProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<FromNonCachedApiService> create(ApiServiceModule module, Provider<Retrofit> restAdapterProvider) {
        return new ApiServiceModule_ProvideFromNonCachedApiServiceFactory(module, restAdapterProvider);
    }
}
