/*
 * Second step of the preset-add retry: given the result of clearing a slot, it re-sends the preset
 * add through the PresetRetryFunc's repository with the same serial, channel and preset name, this
 * time without the clear-first step. Any clear result other than 200 is passed on unchanged.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import com.brirebex.smarthome.wifiapp.smartcamera.model.ApiResult;

import rx.Observable;
import rx.functions.Func1;

final class PresetResendFunc implements Func1<ApiResult, Observable<ApiResult>> {

    final PresetRetryFunc retryFunc;

    PresetResendFunc(PresetRetryFunc retryFunc) {
        this.retryFunc = retryFunc;
    }

    @Override
    public final Observable<ApiResult> call(ApiResult clearResult) {
        if (clearResult.code == 200) {
            return retryFunc.repository.fetchPresets(retryFunc.deviceSerial, retryFunc.channelNo, retryFunc.index, false);
        }
        return Observable.just(clearResult);
    }
}
