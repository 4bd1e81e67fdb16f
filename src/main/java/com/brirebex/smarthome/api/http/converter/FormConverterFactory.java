/*
 * Makes Retrofit send request bodies as URL-encoded forms and parse response bodies as JSON. The
 * request side ignores the declared type and annotations: BeanHelper turns the bean into a string
 * map, and each entry becomes one form field. The response side is handed to a
 * GsonConverterFactory built around the Gson given at creation.
 */
package com.brirebex.smarthome.api.http.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 请求体按表单提交(对象字段见 BeanHelper), 响应按 JSON 解析
 */
public class FormConverterFactory extends Converter.Factory {

    public static FormConverterFactory create() {
        return new FormConverterFactory(new Gson());
    }

    private final GsonConverterFactory gsonConverterFactory;

    private FormConverterFactory(Gson gson) {
        this.gsonConverterFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returned for every parameter type, so Retrofit never asks later factories to convert a
        // request body.
        return FormConverterFactory::toFormBody;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        return gsonConverterFactory.responseBodyConverter(type, annotations, retrofit);
    }

    private static RequestBody toFormBody(Object bean) {
        FormBody.Builder builder = new FormBody.Builder();
        Map<String, String> map = BeanHelper.convertBeanToMap(bean);
        // A null map gives an empty form body instead of an error.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
