/*
 * Adapts the iFlytek speech library to this app: init registers an instance as the SpeechInject
 * implementation, creates the speech utility with the app id resource, and turns logging off when
 * asked. JSON parsing is delegated to GsonUtils. Native control requests go to the app's API
 * service with the login token, and the result is routed to whichever of the success, failure or
 * error callbacks are non-null, on the main thread.
 */
package com.brirebex.smarthome.speech;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.feature.Action1;
import com.iflytek.feature.Action2;
import com.iflytek.feature.SpeechInject;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.zhlc.smarthome.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 语音
 */
public final class SpeechSupport extends SpeechInject {

    public static void init(Context context, boolean showLog) {
        // The instance is registered before the utility is created, so library callbacks already
        // find it.
        SpeechInject.init(new SpeechSupport());

        SpeechUtility.createUtility(context, "appid=" + context.getString(R.string.app_id));

        if (!showLog) {
            Setting.setShowLog(false);
        }
    }

    @Override
    public final <T> T parseJson(String jsonString, Class<T> cls) {
        return GsonUtils.fromJson(jsonString, cls);
    }

    @Override
    public final void speechNativeControl(String text, @Nullable Action1<String> onSpeechSuccess, @Nullable Action2<String, String> onSpeechFailure, @Nullable Action1<Throwable> onError) {

        // An empty token means no user is logged in. The request is then refused with code "-1"
        // before any network call.
        String token = AppApplication.getInstance().getToken();

        if (TextUtils.isEmpty(token)) {
            if (onSpeechFailure != null) {
                onSpeechFailure.call("-1", "没有登录，无法使用部分语音功能！");
            }
            return;
        }

        // 文本过长视为非法请求
        if (text.length() > 16) {
            if (onSpeechFailure != null) {
                onSpeechFailure.call("-1", "非法请求！");
            }
            return;
        }

        // The request runs on the IO scheduler, and every callback is delivered on the Android
        // main thread.
        AppApplication.getInstance().getApiComponent().getRxGsonCachedApiService()
                .speechNativeControl(token, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleResponse(onSpeechSuccess, onSpeechFailure, response),
                        e -> handleError(onError, e));


    }

    private static void handleResponse(@Nullable Action1<String> onSpeechSuccess, @Nullable Action2<String, String> onSpeechFailure, BaseResponse response) {
        // A successful response passes only msg to the success callback. A failed one passes code
        // and msg to the failure callback.
        if (response.isSuccess()) {
            if (onSpeechSuccess != null) {
                onSpeechSuccess.call(response.msg);
            }
        } else {
            if (onSpeechFailure != null) {
                onSpeechFailure.call(response.code, response.msg);
            }
        }
    }

    private static void handleError(@Nullable Action1<Throwable> onError, Throwable e) {
        if (onError != null) {
            onError.call(e);
        }
    }


}
