/*
 * Builds the full app object graph behind AppComponent: the same HTTP API services, user session
 * and websocket client as the base graph, plus an AppApplication, a device manager, a weather
 * manager and a camera repository. initialize assigns every binding once, in dependency order, and
 * wraps each in DoubleCheck so its value is made at most once per component and then reused by
 * every getter and every dependent binding. Weather reuses the shared Application and logging
 * interceptor but gets its own cache and client, while the camera binding reuses the cached API
 * client. Three modules must be set before build(); the other three fall back to new default
 * instances.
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
import com.brirebex.smarthome.api.weather.WeatherManager;
import com.brirebex.smarthome.api.weather.WeatherServiceModule;
import com.brirebex.smarthome.api.weather.WeatherServiceModule_ProvideCachedOkHttpClientFactory;
import com.brirebex.smarthome.api.weather.WeatherServiceModule_ProvideOkHttpCacheFactory;
import com.brirebex.smarthome.api.weather.WeatherServiceModule_ProvideWeatherManagerFactory;
import com.brirebex.smarthome.api.ws.RsdWsServiceModule;
import com.brirebex.smarthome.api.ws.RsdWsServiceModule_ProvideFactory;
import com.brirebex.smarthome.api.ws.RsdWsServiceModule_ProvideNonCachedInterceptorOkHttpClientFactory;
import com.brirebex.smarthome.device.manager.DeviceManager;
import com.brirebex.smarthome.device.manager.DeviceManagerFactory;
import com.brirebex.smarthome.device.manager.DeviceModule;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YingshiModule;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YingshiServiceFactory;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsDeviceRepository;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class DaggerWifiAppComponent implements AppComponent {
    /**
     * Fields are written only in initialize, which runs once from the constructor, so every getter
     * returns one instance per component.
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
    private Provider<AppApplication> appApplicationProvider;
    private Provider<DeviceManager> deviceProvider;
    private Provider<Cache> weatherOkHttpCacheProvider;
    private Provider<OkHttpClient> weatherCachedOkHttpClientProvider;
    private Provider<WeatherManager> weatherManagerProvider;
    private Provider<YsDeviceRepository> cameraProvider;

    /**
     * Reached only from Builder.build, which has ensured that all six modules are non-null; the
     * assert runs only with Java assertions enabled.
     */
    private DaggerWifiAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Dependencies must be assigned above the lines that pass them on, because create receives the
     * field's current value. Moving loggingInterceptorProvider below the weather client, for
     * example, would hand the non-cached, cached and weather client factories null.
     */
    private void initialize(final Builder builder) {

        // The user session, the Application and the AppApplication bindings all come from
        // appModule, each through its own factory and provider.
        this.userSessionProvider =
                dagger.internal.DoubleCheck.provider(SingletonProvisionFactory.create(builder.appModule));

        this.loggingInterceptorProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideHttpLoggingInterceptorFactory.create(builder.apiServiceModule));

        this.nonCachedOkHttpClientProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideNonCachedOkHttpClientFactory.create(builder.apiServiceModule, loggingInterceptorProvider));

        this.fromRestAdapterProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideFromRestAdapterFactory.create(builder.apiServiceModule, nonCachedOkHttpClientProvider));

        this.fromNonCachedApiServiceProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideFromNonCachedApiServiceFactory.create(builder.apiServiceModule, fromRestAdapterProvider));

        // This single Application provider feeds two caches, the API cache just below and the
        // weather cache later, so both receive the same Application instance.
        this.applicationProvider =
                dagger.internal.DoubleCheck.provider(AndroidApplicationFactory.create(builder.appModule));

        this.okHttpCacheProvider =
                dagger.internal.DoubleCheck.provider(ApiServiceModule_ProvideOkHttpCacheFactory.create(builder.apiServiceModule, applicationProvider));

        // Shared client: the Rx adapter, the Gson cached adapter and the camera binding all
        // receive this one provider, and so the same client instance.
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

        // The websocket client is built from rsdWsServiceModule alone and shares neither the
        // logging interceptor nor a cache with the HTTP clients.
        this.wsNonCachedOkHttpClientProvider =
                dagger.internal.DoubleCheck.provider(RsdWsServiceModule_ProvideNonCachedInterceptorOkHttpClientFactory.create(builder.rsdWsServiceModule));

        this.wsProvider =
                dagger.internal.DoubleCheck.provider(RsdWsServiceModule_ProvideFactory.create(builder.rsdWsServiceModule, wsNonCachedOkHttpClientProvider));


        // AppApplication has its own factory and provider, distinct from applicationProvider, even
        // though both come from appModule.
        this.appApplicationProvider =
                dagger.internal.DoubleCheck.provider(AppApplicationFactory.create(builder.appModule));

        // The device manager depends only on deviceModule, which build fills with a new
        // DeviceModule if none was set.
        this.deviceProvider =
                dagger.internal.DoubleCheck.provider(DeviceManagerFactory.create(builder.deviceModule));

        // Weather gets a second Cache binding, separate from okHttpCacheProvider but built from
        // the same Application provider.
        this.weatherOkHttpCacheProvider =
                dagger.internal.DoubleCheck.provider(WeatherServiceModule_ProvideOkHttpCacheFactory.create(builder.weatherServiceModule, applicationProvider));

        // The weather client reuses the shared logging interceptor but pairs it with the weather
        // cache; the weather manager below takes this client rather than either API client.
        this.weatherCachedOkHttpClientProvider =
                dagger.internal.DoubleCheck.provider(WeatherServiceModule_ProvideCachedOkHttpClientFactory.create(builder.weatherServiceModule, weatherOkHttpCacheProvider, loggingInterceptorProvider));

        this.weatherManagerProvider =
                dagger.internal.DoubleCheck.provider(WeatherServiceModule_ProvideWeatherManagerFactory.create(builder.weatherServiceModule, weatherCachedOkHttpClientProvider));

        // The camera repository receives cachedOkHttpClientProvider, so it holds the same client
        // instance that the two cached Retrofit adapters were given.
        this.cameraProvider =
                dagger.internal.DoubleCheck.provider(YingshiServiceFactory.create(builder.yingshiModule, cachedOkHttpClientProvider));
    }

    /**
     * Like every getter here, the first call creates the binding and later calls return that same
     * object.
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

    @Override
    public com.appunite.websocket.rx.object.RxObjectWebSockets getWebSockets() {
        return wsProvider.get();
    }

    /**
     * This getter and the three below read bindings that only this full graph has, not the base
     * graph.
     */
    @Override
    public AppApplication getAppApplication() {
        return appApplicationProvider.get();
    }

    @Override
    public DeviceManager getDeviceComponent() {
        return deviceProvider.get();
    }

    @Override
    public WeatherManager getWeatherManager() {
        return weatherManagerProvider.get();
    }

    @Override
    public YsDeviceRepository getYingshiCamera() {
        return cameraProvider.get();
    }

    /**
     * Holds up to six modules. The setters for appModule, weatherServiceModule, deviceModule and
     * yingshiModule accept null and leave any handling to build, while the apiServiceModule and
     * rsdWsServiceModule setters throw NullPointerException at once.
     */
    public static final class Builder {
        private AppModule appModule;
        private ApiServiceModule apiServiceModule;
        private RsdWsServiceModule rsdWsServiceModule;
        private WeatherServiceModule weatherServiceModule;
        private DeviceModule deviceModule;
        private YingshiModule yingshiModule;

        private Builder() {
        }

        /**
         * Required modules are checked first, in the order appModule, apiServiceModule,
         * rsdWsServiceModule, with IllegalStateException for the first one missing. Only then are
         * the optional ones defaulted: a builder with the three required modules and a null
         * deviceModule gets a new DeviceModule here.
         */
        public AppComponent build() {
            if (appModule == null) {
                throw new IllegalStateException("appModule must be set");
            }
            if (apiServiceModule == null) {
                throw new IllegalStateException("apiServiceModule must be set");
            }
            if (rsdWsServiceModule == null) {
                throw new IllegalStateException("rsdWsServiceModule must be set");
            }
            // Defaults are stored into this builder itself, so a second build on the same builder
            // reuses these module instances instead of creating new ones, though it still makes a
            // new component with new providers.
            if (weatherServiceModule == null) {
                this.weatherServiceModule = new WeatherServiceModule();
            }
            if (deviceModule == null) {
                deviceModule = new DeviceModule();
            }
            if (yingshiModule == null) {
                yingshiModule = new YingshiModule();
            }
            return new DaggerWifiAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = appModule;
            return this;
        }

        /**
         * Rejects null immediately instead of waiting for build; leaving the module unset is still
         * caught by build with IllegalStateException.
         */
        public Builder apiServiceModule(ApiServiceModule apiServiceModule) {
            if (apiServiceModule == null) {
                throw new NullPointerException("apiServiceModule");
            }
            this.apiServiceModule = apiServiceModule;
            return this;
        }

        public Builder rsdWsServiceModule(RsdWsServiceModule rsdWsServiceModule) {
            if (rsdWsServiceModule == null) {
                throw new NullPointerException("rsdWsServiceModule");
            }
            this.rsdWsServiceModule = rsdWsServiceModule;
            return this;
        }

        /**
         * Passing null here is allowed and makes build supply a new WeatherServiceModule; the same
         * holds for deviceModule and yingshiModule.
         */
        public Builder weatherServiceModule(WeatherServiceModule weatherServiceModule) {
            this.weatherServiceModule = weatherServiceModule;
            return this;
        }

        public Builder deviceModule(DeviceModule deviceModule) {
            this.deviceModule = deviceModule;
            return this;
        }

        public Builder yingshiModule(YingshiModule yingshiModule) {
            this.yingshiModule = yingshiModule;
            return this;
        }
    }
}
