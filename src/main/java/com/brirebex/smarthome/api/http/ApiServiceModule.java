/*
 * Builds the networking stack for a Dagger module: a logging interceptor, a disk cache, cached and
 * non-cached OkHttp clients, and four Retrofit adapters. The adapters differ by converter (form or
 * Gson) and by whether the token-aware RxJava call adapter is added, and each is turned into one
 * service interface. All of them share the baseUrl given at construction. Every client starts from
 * getUnsafeOkHttpClient, which for https URLs sets up TLS and HTTP/1.1.
 */
package com.brirebex.smarthome.api.http;

import android.app.Application;
import android.util.Log;

import timber.log.Timber;

import com.brirebex.smarthome.api.http.converter.FormConverterFactory;
import com.brirebex.smarthome.api.http.service.FromNonCachedApiService;
import com.brirebex.smarthome.api.http.service.GsonNonCachedApiService;
import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.util.TagUtils;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.TokenRxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceModule {

    /**
     * The tag is derived from RxFromCachedApiService and is shared by all logging in this module.
     */
    public static final String TAG = TagUtils.makeTag(RxFromCachedApiService.class);

    /**
     * Read on each message, so changing it at runtime silences or resumes logging right away.
     */
    public static boolean LOGGING_ENABLED = true;

    public final String baseUrl;

    public ApiServiceModule(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * BODY level logs headers and full request and response bodies; messages go through log so
     * that LOGGING_ENABLED can suppress them.
     */
    HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        return new HttpLoggingInterceptor(message -> log(message)).setLevel(
                HttpLoggingInterceptor.Level.BODY);
    }

    private void log(String message) {
        if (LOGGING_ENABLED) {
            Timber.tag(TAG).d(message);
        }
    }

    /**
     * A failure to create the directory is only logged; the Cache is still built on that path with
     * the 10 MiB limit.
     */
    Cache provideOkHttpCache(Application application) {
        File dir = new File(application.getCacheDir(), ApiConfig.HTTP_RESPONSE_DISK_CACHE_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            log("provideOkHttpCache not mkdirs");
        }
        return new Cache(dir, ApiConfig.HTTP_RESPONSE_DISK_CACHE_MAX_SIZE);
    }

    /**
     * Each call starts from a new builder, so clients from this module share no settings; this one
     * has no cache.
     */
    OkHttpClient provideNonCachedOkHttpClient(HttpLoggingInterceptor interceptor) {

        OkHttpClient.Builder clientBuilder;

        clientBuilder = getUnsafeOkHttpClient();

        clientBuilder.addInterceptor(interceptor);

        return clientBuilder.build();
    }

    /**
     * 带缓存的OkHttpClient
     */
    OkHttpClient provideCachedOkHttpClient(Cache cache, HttpLoggingInterceptor interceptor) {

        OkHttpClient.Builder clientBuilder;

        clientBuilder = getUnsafeOkHttpClient();

        clientBuilder.cache(cache);

        clientBuilder.addInterceptor(interceptor);

        return clientBuilder.build();
    }

    /**
     * Form converter plus the token RxJava call adapter; the service interface's methods can then
     * return Rx types.
     */
    Retrofit provideFromRxCachedRestAdapter(OkHttpClient okHttpClient) {

        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(FormConverterFactory.create())
                .addCallAdapterFactory(TokenRxJavaCallAdapterFactory.create())
                .client(okHttpClient);

        return builder.build();
    }

    RxFromCachedApiService provideRxFromCachedApiService(Retrofit restAdapter) {
        return restAdapter.create(RxFromCachedApiService.class);
    }

    /**
     * No call adapter is added, so the service methods use Retrofit's default Call return type.
     */
    Retrofit provideFromRestAdapter(OkHttpClient okHttpClient) {

        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(FormConverterFactory.create())
                .client(okHttpClient);

        return builder.build();
    }

    FromNonCachedApiService provideFromNonCachedApiService(Retrofit restAdapter) {
        return restAdapter.create(FromNonCachedApiService.class);
    }

    Retrofit provideGsonRestAdapter(OkHttpClient okHttpClient) {

        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient);

        return builder.build();
    }

    GsonNonCachedApiService provideGsonNonCachedApiService(Retrofit restAdapter) {
        return restAdapter.create(GsonNonCachedApiService.class);
    }

    Retrofit provideGsonCachedRestAdapter(OkHttpClient okHttpClient) {

        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(TokenRxJavaCallAdapterFactory.create())
                .client(okHttpClient);

        return builder.build();
    }

    RxGsonCachedApiService provideRxGsonCachedApiService(Retrofit restAdapter) {
        return restAdapter.create(RxGsonCachedApiService.class);
    }

    /**
     * For https URLs, any exception during TLS setup is logged and falls through to the plain
     * builder below. That builder has only the timeouts, with no protocol limit or redirect
     * setting. Non-https URLs get the plain builder directly.
     */
    public OkHttpClient.Builder getUnsafeOkHttpClient() {

        if (baseUrl.startsWith("https")) {
            try {
                // Create a trust manager that validates certificate chains with the system trust store
                final X509TrustManager systemTrust = defaultTrustManager();
                // Each check is forwarded to the system trust manager, so chain validation follows
                // the platform's default trust store.
                final X509TrustManager[] trustAllCerts = new X509TrustManager[] { new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain,
                            String authType) throws CertificateException {
                        systemTrust.checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain,
                            String authType) throws CertificateException {
                        systemTrust.checkServerTrusted(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return systemTrust.getAcceptedIssuers();
                    }
                } };

                // Install the trust manager
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered.
                sslContext.init(null, trustAllCerts, new SecureRandom());

                // Create an ssl socket factory with our trust manager
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                // Limits connections to HTTP/1.1 and uses the ApiConfig timeouts in seconds.
                OkHttpClient.Builder builder =
                        new OkHttpClient.Builder().protocols(Arrays.asList(Protocol.HTTP_1_1))
                                .sslSocketFactory(sslSocketFactory)
                                .connectTimeout(ApiConfig.DEFAULT_CONN_TIMEOUT, TimeUnit.SECONDS)
                                .readTimeout(ApiConfig.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                                .hostnameVerifier(new HostnameVerifier() {
                                    @Override
                                    public boolean verify(String hostname, SSLSession session) {
                                        // The hostname check is delegated to the platform's
                                        // default verifier.
                                        return HttpsURLConnection.getDefaultHostnameVerifier()
                                                .verify(hostname, session);
                                    }
                                })
                                .followRedirects(true);

                return builder;
            } catch (Exception e) {
                android.util.Log.e("ApiServiceModule", "", e);
            }

        }

        OkHttpClient.Builder builder =
                new OkHttpClient.Builder().connectTimeout(ApiConfig.DEFAULT_CONN_TIMEOUT,
                        TimeUnit.SECONDS).readTimeout(ApiConfig.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);

        return builder;
    }

    /**
     * Initializing the factory with a null KeyStore loads the system CA store. The first
     * X509TrustManager found is returned, and an exception is thrown if there is none.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

}
