/*
 * Lazily created single instance that turns a LoginRequest into the form-encoded login call of the
 * given RxFromCachedApiService.
 */
package com.brirebex.smarthome.api.http.service;

import com.brirebex.smarthome.base.entity.http.LoginRequest;
import com.brirebex.smarthome.base.entity.http.LoginResponse;

import rx.Observable;

public class FromApiUtils implements FromApiService {

    private static FromApiUtils sFromApiUtils;

    /**
     * Creates the instance on the first call and returns the same one afterwards; there is no
     * locking around the null check.
     */
    public static FromApiUtils get() {
        if (sFromApiUtils == null) {
            sFromApiUtils = new FromApiUtils();
        }
        return sFromApiUtils;
    }

    private FromApiUtils() {
    }


    @Override
    public Observable<LoginResponse> login(RxFromCachedApiService fromCachedApi, LoginRequest request) {
        // Spreads the request's seven fields into the @Field overload, so they travel as form
        // fields, not as a JSON body.
        return fromCachedApi.login(request.loginname,
                request.password,
                request.check,
                request.machineid,
                request.machinetype,
                request.area,
                request.type);
    }
}
