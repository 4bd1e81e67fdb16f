/*
 * Builds the weather lookup chain. It makes a disk cache under the app cache directory, then an
 * OkHttpClient that uses that cache, the shared ApiConfig timeouts and a logging interceptor, then
 * a WeatherManager on that client. The Dagger factories in this package call these methods, each
 * passing in the result of the previous one.
 */
package com.brirebex.smarthome.api.weather;

import android.app.Application;

import com.brirebex.smarthome.api.http.ApiConfig;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 天气查询用的缓存、OkHttpClient 和 WeatherManager
 */
public class WeatherServiceModule {

    public static final String HTTP_RESPONSE_DISK_CACHE_PATH = "WeatherResponseCache";

    Cache provideOkHttpCache(Application application) {
        File dir = new File(application.getCacheDir(), HTTP_RESPONSE_DISK_CACHE_PATH);
        // The maximum size, in bytes, comes from ApiConfig. OkHttp evicts entries to stay under
        // it.
        return new Cache(dir, ApiConfig.HTTP_RESPONSE_DISK_CACHE_MAX_SIZE);
    }

    /**
     * The timeouts are in seconds. The interceptor is added as an application interceptor, so it
     * also sees responses served from the cache.
     */
    OkHttpClient provideCachedOkHttpClient(Cache cache, HttpLoggingInterceptor interceptor) {
        return new OkHttpClient.Builder()
                .connectTimeout(ApiConfig.DEFAULT_CONN_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(ApiConfig.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .cache(cache)
                .addInterceptor(interceptor)
                .build();
    }

    WeatherManager provideWeatherManager(OkHttpClient okHttpClient) {
        return new WeatherManager(okHttpClient);
    }
}
