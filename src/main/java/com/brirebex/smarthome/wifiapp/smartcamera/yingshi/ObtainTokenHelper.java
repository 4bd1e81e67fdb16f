/*
 * Fetches the video platform's server time and then an access token over HTTP, wrapping each
 * blocking OkHttp call in an Rx Observable composed with DelayedTasks.ioToMainTransformer().
 * Callers are expected to call getServerTime first and pass its millisecond value into
 * getAccessToken, which signs the request with that time. Both requests share one lazily built
 * OkHttpClient. Each request yields the raw response body, or null when the status is not
 * successful or an IOException occurs.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util.Logger;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.BuildFlags;
import com.brirebex.smarthome.yslibrary.YsRequestSigner;
import com.brirebex.smarthome.yslibrary.YsSdkInitializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import rx.Observable;

public final class ObtainTokenHelper {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static ObtainTokenHelper instance;

    /**
     * Built on the first request by initClient and then reused by both the time and token
     * requests.
     */
    private OkHttpClient client;

    public static ObtainTokenHelper getInstance() {

        if (instance == null) {
            instance = new ObtainTokenHelper();
        }

        return instance;
    }

    /**
     * Returns early once the client exists, so every request shares the same timeouts and logging
     * interceptor.
     */
    private void initClient() {

        if (client != null) {
            return;
        }

        // Logs full request and response bodies through log, which prints only when
        // BuildFlags.ENABLED is set.
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor(this::log)// 插入日志
                .setLevel(HttpLoggingInterceptor.Level.BODY);

        //新建OkHttpClient，使用系统默认的证书与主机名校验
        this.client = new OkHttpClient().newBuilder()
                .connectTimeout(ApiConfig.DEFAULT_CONN_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(ApiConfig.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
    }

    /**
     * 获取服务器标准时间
     */
    public Observable<Long> getServerTime() {

        // The callable performs the blocking POST, map turns the raw body into milliseconds, and
        // the transformer is applied last.
        return Observable.fromCallable(this::requestServerTime)
                .map(ObtainTokenHelper::parseServerTime)
                .compose(DelayedTasks.ioToMainTransformer());
    }

    /**
     * Returns the body text for a 2xx status; any other status closes the response and falls
     * through to null, as does an IOException.
     */
    private String requestServerTime() {
        try {
            initClient();
            final Request.Builder builder = new Request.Builder();
            FormBody.Builder b = new FormBody.Builder();
            b.add("id", "123456");
            b.add("appKey", YsSdkInitializer.appKey);
            b.add("ver", "1.0");
            // Sends a form-encoded POST to "/api/time/get" under the configured open server URL,
            // carrying the SDK appKey.
            builder.url(YsSdkInitializer.openServerUrl + "/api/time/get")
                    .post(b.build());
            final Request request = builder.build();

            Response response = this.client.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Yields 0 unless the reply has result.code "200" and result.data; for example, a serverTime
     * of 1500 becomes 1500000.
     */
    private static Long parseServerTime(String result) {

        long time = 0;
        //解析时间
        JsonObject jsonObject = GsonUtils.parseJsonObject(result);
        JsonObject dataJsonObj, resultJsonObj;
        if (jsonObject != null && jsonObject.has("result")) {

            resultJsonObj = jsonObject.get("result").getAsJsonObject();
            String code = resultJsonObj.get("code").getAsString();

            //解析
            if (TextUtils.equals(code, "200") && resultJsonObj.has("data")) {
                dataJsonObj = resultJsonObj.get("data").getAsJsonObject();
                time = dataJsonObj.get("serverTime").getAsLong();
                // Converts server seconds to milliseconds, the 13-digit unit that getAccessToken
                // expects.
                time = time * 1000;
            }
        }
        return time;
    }

    /**
     * 用服务器的标准时间来获取授权(authToken)
     *
     * @param phone 手机号
     * @param time  标准时间，注意单位是毫秒(13位)
     */
    public Observable<String> getAccessToken(String phone, long time) {

        // The time is handed unchanged to the request signer, so it should be the value emitted by
        // getServerTime.
        return Observable.fromCallable(() -> requestAccessToken(phone, time))
                .compose(DelayedTasks.ioToMainTransformer());
    }

    private String requestAccessToken(String phone, long time) {

        try {
            initClient();
            final Request.Builder builder = new Request.Builder();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("phone", phone);
            // Signs the phone parameter together with the method name and time, then serialises
            // the signed map to JSON.
            String json = GsonUtils.toJson(YsRequestSigner.signParams("token/getAccessToken", time, params));
            // Unlike the time request, this call posts a JSON body to the generic "/api/method"
            // endpoint.
            builder.url(YsSdkInitializer.openServerUrl + "/api/method")
                    .post(RequestBody.create(MediaType.parse("application/json"), json));
            final Request request = builder.build();

            Response response = this.client.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
            response.close();
        } catch (IOException e) {

        }
        return null;
    }

    /**
     * Serves as the sink for the HTTP logging interceptor.
     */
    final void log(String message) {
        if (BuildFlags.ENABLED) {
            Logger.log("ObtainTokenHelper", message);
        }
    }
}
