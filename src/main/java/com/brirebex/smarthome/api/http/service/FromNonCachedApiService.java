/*
 * Retrofit interface giving a plain Call for the speech configuration post, the same path
 * RxFromCachedApiService exposes as an Observable.
 */
package com.brirebex.smarthome.api.http.service;

import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.SetSpeechConfigRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FromNonCachedApiService {


    /**
     * 语音设置接口（不缓存）
     */
    @POST("/speech/config")
    Call<BaseResponse> speechConfig(@Body SetSpeechConfigRequest request);

}
