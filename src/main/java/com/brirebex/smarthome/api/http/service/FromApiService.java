/*
 * Declares a login that takes the cached Retrofit service together with the request, letting the
 * implementation forward the request to that service.
 */
package com.brirebex.smarthome.api.http.service;

import com.brirebex.smarthome.base.entity.http.LoginRequest;
import com.brirebex.smarthome.base.entity.http.LoginResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FromApiService {
    @POST("/m/login")
    Observable<LoginResponse> login(RxFromCachedApiService fromCachedApi,
                                    @Body LoginRequest request);

}
