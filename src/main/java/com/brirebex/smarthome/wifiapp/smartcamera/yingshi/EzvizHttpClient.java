/*
 * Sends form-encoded POST requests to the Ezviz server and parses the replies as JSON. The
 * caller's path is appended to EzvizAPI's server URL. The body holds the fields of a shared
 * BaseInfo, named by their HttpParam annotation or by field name, followed by the caller's params.
 * requestJson wraps the blocking call in a deferred Observable, and request then converts the
 * JsonObject into the given class with Gson.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import com.google.gson.JsonObject;
import com.brirebex.smarthome.api.http.converter.BeanHelper;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;

public final class EzvizHttpClient {

    private OkHttpClient httpClient;
    /**
     * Created on the first request and reused by later requests on this client.
     */
    private BaseInfo baseInfo;

    public EzvizHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    private JsonObject executeRequest(String url, Map<String, String> params) throws Exception {
        url = EzvizAPI.getInstance().getServerUrl() + url;

        Request request;
        Response response;

        FormBody.Builder builder = new FormBody.Builder();
        // The base fields are added before the caller's params, so a param with the same name is
        // sent as a second entry rather than replacing the first.
        addBaseInfoParams(builder);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // addEncoded sends keys and values without percent-encoding them, so callers must pass
            // them already encoded.
            builder.addEncoded(entry.getKey(), entry.getValue());
        }

        FormBody body = builder.build();

        request = new Request.Builder().url(url).post(body).build();
        response = httpClient.newCall(request).execute();
        try {
            // On a non-2xx status, the HTTP status message, not the body, is what gets parsed as
            // JSON.
            return GsonUtils.parseJsonObject(response.isSuccessful() ? response.body().string() : response.message());
        } finally {
            // Closing in finally releases the response even when reading or parsing throws.
            response.close();
        }
    }

    public final Observable<JsonObject> requestJson(final String path, final Map<String, String> params) {

        // Nothing is sent until subscription, and each subscription sends a new request.
        return Observable.fromCallable(() -> executeRequest(path, params));
    }

    public final <T> Observable<T> request(final String path, final Map<String, String> params, final Class<T> clazz) {

        return requestJson(path, params)
                .flatMap(jsonObject -> parseObservable(clazz, jsonObject));
    }

    private static <T> Observable<T> parseObservable(final Class<T> clazz, JsonObject jsonObject) {
        return Observable.just(GsonUtils.fromJsonElement(jsonObject, clazz));
    }

    private void addBaseInfoParams(FormBody.Builder builder) {
        if (baseInfo == null) {
            baseInfo = new BaseInfo();
        }

        Map<String, String> maps = BeanHelper.convertBeanToMap(baseInfo, field -> getParamName(field));
        if (!CollectionUtils.isEmpty(maps)) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                builder.addEncoded(entry.getKey(), entry.getValue());
            }
        }
    }

    private static String getParamName(Field field) {
        HttpParam annotation = field.getAnnotation(HttpParam.class);
        if (annotation != null) {
            return annotation.name();
        }
        return field.getName();
    }
}
