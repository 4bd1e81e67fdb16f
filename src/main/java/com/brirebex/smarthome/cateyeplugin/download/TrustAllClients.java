/*
 * Supplies the OkHttp client that both download tasks use, limited to HTTP/1.1, with 15-second
 * connect, read and write timeouts and with redirects followed.
 */
package com.brirebex.smarthome.cateyeplugin.download;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public final class TrustAllClients {

    public static TrustManager trustAllManager = new X509TrustManager() {

        @Override
        public final void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public final void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    };

    /**
     * Each call builds a new client, so each download gets its own connection pool and dispatcher
     * instead of sharing one.
     */
    public static OkHttpClient buildClient() throws Exception {
        return new OkHttpClient.Builder()
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .followRedirects(true)
                .build();
    }
}
