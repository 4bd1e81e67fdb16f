/*
 * Holds the single OkHttp and Retrofit setup used by HttpManager. init builds an OkHttp client
 * with 10-second timeouts and a query-parameter interceptor. setBaseUrl turns the shared builder
 * into a Retrofit for one host, and execute runs an Observable on the io scheduler and delivers
 * its results on the Android main thread. init must come before setBaseUrl, since retrofitBuilder
 * is only created there. The interceptor reads the context and preferences at request time, so
 * changes to app ID, token, session or login flag apply from the next request on.
 */
package com.cydara.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import com.cydara.subscriber.ProgressSubscriber;
import com.cydara.util.AppInfo;
import com.cydara.util.Prefs;

/**
 * 接口访问客户端
 */
public final class RetrofitClient {
    private Context context;

    private Retrofit.Builder retrofitBuilder;
    private Retrofit retrofit;
    private OkHttpClient.Builder clientBuilder;

    static final class RetrofitClientHolder {
        static final RetrofitClient instance = new RetrofitClient();
    }

    /**
     * 为 http 请求地址添加公共参数
     */
    private Interceptor interceptor = new Interceptor() {
        // Runs for every request on OkHttp's thread, reading each value fresh from preferences
        // instead of caching it.
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl.Builder builder = request.url().newBuilder();
            builder.addQueryParameter("AppID",
                    Prefs.getInstance().getString2(context, "HTTP_APPID"))
                    .addQueryParameter("AppToken",
                            Prefs.getInstance().getString2(context, "HTTP_APPTOKEN"))
                    .addQueryParameter("Language", AppInfo.getLanguageCode(context))
                    .addQueryParameter("AppOS", "3")
                    .addQueryParameter("AppName", context.getPackageName())
                    .addQueryParameter("AppVersion", AppInfo.getVersionCode(context))
                    .addQueryParameter("PackageName", context.getPackageName())
                    .addQueryParameter("ApiVersion", "1");

            Prefs.getInstance();
            SharedPreferences preferences =
                    context.getSharedPreferences("gwell_http" ,
                            Context.MODE_PRIVATE
                    );
            // Defaults to false when AppConfig.setLoginRequired was never called, so requests then
            // carry no UserID or SessionID.
            boolean loginRequired = preferences.getBoolean("IS_TO_LOGIN", false);
            if (loginRequired) {
                builder.addQueryParameter("UserID",
                        Prefs.getInstance().getString2(context, "HTTP_USERID"))
                        .addQueryParameter("SessionID",
                                Prefs.getInstance().getString2(context, "HTTP_SESSIONID"));
            }

            // Keeps the original method and body; only the URL changes, now carrying the common
            // parameters.
            Request request1 = request.newBuilder()
                    .method(request.method(), request.body())
                    .url(builder.build())
                    .build();

            return chain.proceed(request1);
        }
    };

    public final void init(Context context) {
        this.context = context;

        HttpManager.HttpManagerHolder.instance.setContext(context);
        clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true);

        retrofitBuilder = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
    }

    /**
     * Each call replaces retrofit, so an ApiService created earlier keeps the old base URL.
     */
    public final void setBaseUrl(String baseUrl) {
        retrofitBuilder.baseUrl(baseUrl);
        retrofit = retrofitBuilder.build();
    }

    public final Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * 执行网络请求
     *
     * @param observable 请求对象
     * @param subscriber 结果返回
     * @param <T>        返回结果类型
     */
    public final <T> void execute(Observable<T> observable,
                                  final ProgressSubscriber<T> subscriber) {
        // Because doOnSubscribe sits before subscribeOn, sendStart runs on an io thread when the
        // subscription starts, while onNext, onError and onCompleted are delivered on the main
        // thread.
        observable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                subscriber.sendStart();
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
