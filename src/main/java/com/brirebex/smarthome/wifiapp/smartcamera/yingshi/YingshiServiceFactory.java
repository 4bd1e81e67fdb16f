/*
 * A Dagger factory that takes an OkHttpClient from its provider on each get and passes it to
 * YsDeviceRepository.getInstance. A null repository is rejected with a NullPointerException.
 * Instances come only from the static create method, because the constructor is private.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides a {@link YsDeviceRepository} built on the injected {@link OkHttpClient}.
 */
public final class YingshiServiceFactory implements Factory<YsDeviceRepository> {

    private final YingshiModule module;
    private final Provider<OkHttpClient> okHttpClientProvider;

    /**
     * Calls YsDeviceRepository.getInstance on every get, so this factory does no caching of its own.
     */
    @Override
    public final YsDeviceRepository get() {
        YsDeviceRepository repository = YsDeviceRepository.getInstance(okHttpClientProvider.get());
        if (repository == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return repository;
    }

    private YingshiServiceFactory(YingshiModule module, Provider<OkHttpClient> okHttpClientProvider) {
        // These asserts run only when assertions are enabled; otherwise null arguments are stored
        // without any check.
        assert module != null;
        this.module = module;
        assert okHttpClientProvider != null;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    public static Factory<YsDeviceRepository> create(YingshiModule module, Provider<OkHttpClient> okHttpClientProvider) {
        return new YingshiServiceFactory(module, okHttpClientProvider);
    }
}
