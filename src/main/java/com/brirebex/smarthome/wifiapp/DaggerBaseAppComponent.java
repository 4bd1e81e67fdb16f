/*
 * Builds one object graph from three modules and hands out the HTTP API services, the user session
 * and the websocket client through the ApiServiceComponent getters. initialize wires every binding
 * once, each later binding taking the providers of those it depends on, and DoubleCheck wraps
 * every provider so a value is created at most once per component and then reused. Callers must go
 * through builder(), set all three modules, then call build(). Several bindings share one upstream
 * provider: a single logging interceptor feeds both OkHttp clients, and each client backs two
 * Retrofit adapters.
 */
package com.brirebex.smarthome.wifiapp;

import android.app.Application;

import com.brirebex.smarthome.api.http.ApiServiceModule;
import com.brirebex.smarthome.api.http.ApiServiceModule_ProvideCachedOkHttpClientFactory;
import com.brirebex.smarthome.api.http.ApiServiceModule_ProvideFromNonCachedApiServiceFactory;
import com.brirebex.smarthome.api.http.ApiServiceModule_ProvideFromRestAdapterFactory;
import com.brirebex.smarthome.api.http.ApiServiceModule_ProvideFromRxCachedRestAdapterFactory;
import com.brirebex.smarthome.api.http.ApiServiceModule_ProvideGsonCachedRestAdapterFactory;
import com.brirebex.smarthome.api.http.ApiServiceModule_ProvideGsonNonCachedApiServiceFactory;
import com.brirebex.smarthome.api.http.ApiServiceModule_ProvideGsonRestAdapterFactory;
import com.brirebex.smarthome.api.http.ApiServiceModule_ProvideHttpLoggingInterceptorFactory;
import com.brirebex.smarthome.api.http.ApiServiceModule_ProvideNonCachedOkHttpClientFactory;
import com.brirebex.smarthome.api.http.ApiServiceModule_ProvideOkHttpCacheFactory;
import com.brirebex.smarthome.api.http.ApiServiceModule_ProvideRxFromCachedApiServiceFactory;
import com.brirebex.smarthome.api.http.ApiServiceModule_ProvideRxGsonCachedApiServiceFactory;
import com.brirebex.smarthome.api.http.service.FromNonCachedApiService;
import com.brirebex.smarthome.api.http.service.GsonNonCachedApiService;
import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.api.ws.RsdWsServiceModule;
import com.brirebex.smarthome.api.ws.RsdWsServiceModule_ProvideFactory;
import com.brirebex.smarthome.api.ws.RsdWsServiceModule_ProvideNonCachedInterceptorOkHttpClientFactory;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * Smaller graph behind ApiServiceComponent. It has the same HTTP and websocket wiring as
 * DaggerWifiAppComponent, but no device, weather or camera parts, and it is built from BaseAppModule
 * instead of AppModule.
 */
public final class DaggerBaseAppComponent implements ApiServiceComponent {
    /**
     * Each field holds a memoized provider assigned only in initialize, which runs once from the
     * constructor, so each getter returns one instance per component.
     */
    private Provider<UserSession> userSessionProvider;
    private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
    private Provider<OkHttpClient> nonCachedOkHttpClientProvider;
    private Provider<Retrofit> fromRestAdapterProvider;
    private Provider<FromNonCachedApiService> fromNonCachedApiServiceProvider;
    private Provider<Application> applicationProvider;
    private Provider<Cache> okHttpCacheProvider;
    private Provider<OkHttpClient> cachedOkHttpClientProvider;
    private Provider<Retrofit> fromRxCachedRestAdapterProvider;
    private Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider;
    private Provider<Retrofit> gsonRestAdapterProvider;
    private Provider<GsonNonCachedApiService> gsonNonCachedApiServiceProvider;
    private Provider<Retrofit> gsonCachedRestAdapterProvider;
    private Provider<RxGsonCachedApiService> rxGsonCachedApiServiceProvider;
    private Provider<OkHttpClient> wsNonCachedOkHttpClientProvider;
    private Provider<com.appunite.websocket.rx.object.RxObjectWebSockets> wsProvider;

    /**
     * Only reachable through Builder.build, which has already checked that every module is
     * non-null; the assert adds a check only when Java assertions are enabled.
     */
    private DaggerBaseAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assignment order matters: a factory's create receives the provider field's current value, so
     * a field used as a dependency must be assigned above its use, or that factory would receive
     * null. For example, nonCachedOkHttpClientProvider is set before fromRestAdapterProvider and
     * gsonRestAdapterProvider, which both take it.
     */
    private void initialize(final Builder builder) {

        this.userSessionProvider =
                dagger.internal.DoubleCheck.provider(UserSessionFactory.create(builder.baseAppModule));

        // One interceptor provider serves both the non-cached and the cached OkHttp client, since
        // both factories receive this same memoized provider.
        this.loggingInterceptorProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideHttpLoggingInterceptorFactory.create(builder.apiServiceModule));

        this.nonCachedOkHttpClientProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideNonCachedOkHttpClientFactory.create(builder.apiServiceModule, loggingInterceptorProvider));

        this.fromRestAdapterProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideFromRestAdapterFactory.create(builder.apiServiceModule, nonCachedOkHttpClientProvider));

        this.fromNonCachedApiServiceProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideFromNonCachedApiServiceFactory.create(builder.apiServiceModule, fromRestAdapterProvider));

        // The Application comes from baseAppModule and is passed only to the HTTP cache below; no
        // getter of this component returns it.
        this.applicationProvider =
                dagger.internal.DoubleCheck.provider(ApplicationFactory.create(builder.baseAppModule));

        this.okHttpCacheProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideOkHttpCacheFactory.create(builder.apiServiceModule, applicationProvider));

        // The cached client combines the cache and the shared logging interceptor; the Rx adapter
        // and the Gson cached adapter both receive this same client provider, so they get the same
        // client instance.
        this.cachedOkHttpClientProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideCachedOkHttpClientFactory.create(builder.apiServiceModule, okHttpCacheProvider, loggingInterceptorProvider));

        this.fromRxCachedRestAdapterProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideFromRxCachedRestAdapterFactory.create(builder.apiServiceModule, cachedOkHttpClientProvider));

        this.rxFromCachedApiServiceProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideRxFromCachedApiServiceFactory.create(builder.apiServiceModule, fromRxCachedRestAdapterProvider));

        this.gsonRestAdapterProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideGsonRestAdapterFactory.create(builder.apiServiceModule, nonCachedOkHttpClientProvider));

        this.gsonNonCachedApiServiceProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideGsonNonCachedApiServiceFactory.create(builder.apiServiceModule, gsonRestAdapterProvider));

        this.gsonCachedRestAdapterProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideGsonCachedRestAdapterFactory.create(builder.apiServiceModule, cachedOkHttpClientProvider));

        this.rxGsonCachedApiServiceProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideRxGsonCachedApiServiceFactory.create(builder.apiServiceModule, gsonCachedRestAdapterProvider));

        // The websocket client is built from rsdWsServiceModule alone and takes no provider from
        // the HTTP side, so it shares neither the logging interceptor nor the cache with the
        // clients above.
        this.wsNonCachedOkHttpClientProvider =
                dagger.internal.DoubleCheck.provider(RsdWsServiceModule_ProvideNonCachedInterceptorOkHttpClientFactory.create(builder.rsdWsServiceModule));

        this.wsProvider =
                dagger.internal.DoubleCheck.provider(RsdWsServiceModule_ProvideFactory.create(builder.rsdWsServiceModule, wsNonCachedOkHttpClientProvider));
    }

    /**
     * Getters only call get on memoized providers: the first call for a binding creates it, and
     * later calls return that same object.
     */
    @Override
    public UserSession getUserEntity() {
        return userSessionProvider.get();
    }

    @Override
    public FromNonCachedApiService getFromNonCachedApiService() {
        return fromNonCachedApiServiceProvider.get();
    }

    @Override
    public RxFromCachedApiService getRxFromCachedApiService() {
        return rxFromCachedApiServiceProvider.get();
    }

    @Override
    public GsonNonCachedApiService getGsonNonCachedApiService() {
        return gsonNonCachedApiServiceProvider.get();
    }

    @Override
    public RxGsonCachedApiService getRxGsonCachedApiService() {
        return rxGsonCachedApiServiceProvider.get();
    }

    /**
     * Returns this component's single websocket object; a second component built from a new
     * Builder holds its own, separate one.
     */
    @Override
    public com.appunite.websocket.rx.object.RxObjectWebSockets getWebSockets() {
        return wsProvider.get();
    }

    /**
     * Collects the three modules; the setters accept null and only build() rejects a missing
     * module, so the last value set for a module is the one used.
     */
    public static final class Builder {
        private BaseAppModule baseAppModule;
        private ApiServiceModule apiServiceModule;
        private RsdWsServiceModule rsdWsServiceModule;

        private Builder() {
        }

        /**
         * Checks the modules in a fixed order and throws IllegalStateException for the first one
         * still null; with none set, the message names baseAppModule. Each call creates a new
         * component with its own providers, so two builds share no instances.
         */
        public ApiServiceComponent build() {
            if (baseAppModule == null) {
                throw new IllegalStateException("baseAppModule must be set");
            }
            if (apiServiceModule == null) {
                throw new IllegalStateException("apiServiceModule must be set");
            }
            if (rsdWsServiceModule == null) {
                throw new IllegalStateException("rsdWsServiceModule must be set");
            }
            return new DaggerBaseAppComponent(this);
        }

        public Builder baseAppModule(BaseAppModule baseAppModule) {
            this.baseAppModule = baseAppModule;
            return this;
        }

        public Builder apiServiceModule(ApiServiceModule apiServiceModule) {
            this.apiServiceModule = apiServiceModule;
            return this;
        }

        public Builder rsdWsServiceModule(RsdWsServiceModule rsdWsServiceModule) {
            this.rsdWsServiceModule = rsdWsServiceModule;
            return this;
        }
    }
}
