/*
 * Builds an OkHttp client that speaks only HTTP/1.1, checks server certificates against the
 * platform's default trust store, follows redirects, and gives up after 15 seconds on connect,
 * read or write. Each call builds a new client with its own TLS context.
 */
package com.brirebex.smarthome.base.http;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * OkHttpClient工厂
 */
public final class HttpClientFactory {

    public static OkHttpClient createClient() throws Exception {

        // Use the platform's default certificate validation
        final TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trust anchors. The first
        // trust manager is then cast to X509TrustManager.
        trustManagerFactory.init((KeyStore) null);
        final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {trustManager}, new SecureRandom());


        // OkHttp gets the same trust manager along with the socket factory. Limiting protocols to
        // HTTP/1.1 keeps HTTP/2 from being negotiated.
        final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .followRedirects(true)
                .build();

        return mOkHttpClient;
    }
}
