/*
 * Shows a dialog that opens a service for a phone number through EzvizAPI.transferAPI after
 * SMS-code verification, and separately turns player failure codes into toasts or a caller
 * callback. The send link requests a code and then runs a 60-second countdown on itself. The OK
 * button verifies the phone and code on an io thread and delivers the Boolean result to the caller
 * on the main thread. The countdown subscription lives in smsTimer and is cancelled on dismiss.
 * setPlayer and setFailureCallback return this so they chain, and stopPlayback and handlePlayFail
 * use what they store.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.model.OpenYSServiceReq;
import com.brirebex.smarthome.wifiapp.smartcamera.model.OpenYSServiceSmsCodeReq;
import com.brirebex.smarthome.yslibrary.YsSdkInitializer;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.ReflectionUtils;

import com.brirebex.smarthome.base.util.Logger;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 开通萤石服务的对话框
 */

public final class YsOpenServiceHelper {

    /**
     * Each successful send replaces this with the new countdown, and dismissing the dialog cancels
     * whichever subscription is stored at that moment.
     */
    private Subscription smsTimer;

    /**
     * The negative button has no listener, so cancelling only dismisses. That still reaches the
     * dismiss listener and stops the countdown. OK also dismisses the dialog, but verification
     * keeps running and the callback can fire after the dialog is gone.
     */
    public final void showOpenServiceDialog(Activity context, String phone, Action1<Boolean> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ys_open_service, null, false);
        EditText smsCodeEt = ButterKnife.findById(dialogView, R.id.smsCodeEt);

        TextView getSmsCode = (TextView) dialogView.findViewById(R.id.getSmsCode);
        getSmsCode.setOnClickListener(view -> onSendCodeClicked(phone, getSmsCode, view));

        builder.setView(dialogView)
                .setTitle("开通萤石服务")
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        onConfirmClicked(smsCodeEt, phone, callback, dialog, which))
                .setOnDismissListener(dialog -> cancelSmsTimer(dialog))

                .setNegativeButton(R.string.cancel, null)

                .create()
                .show();
    }

    private void onSendCodeClicked(String phone, TextView getSmsCode, View view) {
        // The send and countdown start 20 ms after the click through DelayedTasks rather than
        // inside the click handler.
        DelayedTasks.runDelayed(20L, () -> {
            sendSmsCodeAndCountdown(phone, getSmsCode);
        });
    }


    /**
     * 发送短信验证码
     */
    private void sendSmsCodeAndCountdown(String phone, TextView getSmsCode) {
        try {
            final OpenYSServiceSmsCodeReq transParams = new OpenYSServiceSmsCodeReq();
            transParams.params.phone = phone;
            // The request object is turned into JSON by reflection, and that JSON string is what
            // transferAPI sends.
            JSONObject jsonTransParams = ReflectionUtils.convObjectToJSON(transParams);
            //调用OpenAPI
            String result = EzvizAPI.getInstance().transferAPI(jsonTransParams.toString());
            // The boolean result is ignored here. A BaseException or JSONException from the
            // request or the check jumps to the catch, so the countdown never starts and the link
            // stays enabled for another try.
            ResponseChecker.checkResult(result);
            // interval emits 0, 1, 2 and so on, once per second. takeUntil also passes the
            // matching value, so ticks 0 through 59 reach updateCountdown, 60 in all.
            // doOnSubscribe disables the link first.
            smsTimer = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .compose(DelayedTasks.ioToMainTransformer())
                    .doOnSubscribe(() -> showCountdownStart(getSmsCode))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .takeUntil(satellite -> isCountdownFinished(satellite))
                    .subscribe(satellite -> updateCountdown(getSmsCode, satellite)
                            , Throwable::printStackTrace);
        } catch (BaseException | JSONException e) {
            e.printStackTrace();
        }
    }

    private static void showCountdownStart(TextView getSmsCode) {
        getSmsCode.setEnabled(false);
        getSmsCode.setText(BaseContext.getFormattedString(R.string.retry_send_vycode_format, 60));
    }

    /**
     * Returns true only at tick 59, which ends the countdown after that tick has been shown.
     */
    private static Boolean isCountdownFinished(Long aLong) {
        long over = 60 - 1;
        return aLong == over;
    }

    /**
     * The text shows 60 minus the tick, so tick 0 shows 60 and tick 58 shows 2. At tick 59, remain
     * is 1, so the "1" is immediately replaced by the send label and the link is re-enabled.
     */
    private static void updateCountdown(TextView getSmsCode, Long satellite) {
        long over = 60L;
        long remain = over - satellite;
        getSmsCode.setText(BaseContext.getFormattedString(R.string.retry_send_vycode_format, over - satellite));
        if (remain == 1) {
            getSmsCode.setText(R.string.send_vycode);
            getSmsCode.setEnabled(true);
        }
    }

    /**
     * Only the callback result matters here; which is not used. An error from verification is
     * printed and the callback is not called.
     */
    private static void onConfirmClicked(EditText smsCodeEt, String phone, Action1<Boolean> callback, DialogInterface dialog, int which) {
        //开启服务需要验证码,不验证不回调
        Observable
                .<Boolean>create(subscriber -> verifySmsCode(smsCodeEt, phone, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> notifyResult(callback, aBoolean)
                        , Throwable::printStackTrace);
    }


    /**
     * Runs on the io thread. With an empty phone or code it returns without onNext or onCompleted,
     * so nothing reaches the callback.
     */
    private static void verifySmsCode(EditText smsCodeEt, String phone, Subscriber<? super Boolean> subscriber) {
        try {
            String smsCode = smsCodeEt.getText().toString();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(smsCode)) {
                return;
            }
            final OpenYSServiceReq transParams = new OpenYSServiceReq();
            transParams.params.phone = phone;
            transParams.params.smsCode = smsCode;
            JSONObject jsonTransParams = ReflectionUtils.convObjectToJSON(transParams);

            boolean openServiceResult;
            //调用OpenAPI
            if (!YsSdkInitializer.initialized) {
                ToastUtils.showShort("EzvizAPI未初始化哦");
                openServiceResult = false;
            } else {
                String result = EzvizAPI.getInstance().transferAPI(jsonTransParams.toString());
                // checkResult's boolean becomes the result. If an exception is thrown instead, it
                // goes to onError.
                openServiceResult = ResponseChecker.checkResult(result);
            }
            subscriber.onNext(openServiceResult);
            subscriber.onCompleted();
        } catch (BaseException | JSONException e) {
            subscriber.onError(e);
        }
    }

    /**
     * A null callback is allowed, in which case the result is dropped.
     */
    private static void notifyResult(Action1<Boolean> callback, Boolean aBoolean) {
        if (callback != null) {
            callback.call(aBoolean);
        }
    }

    private void cancelSmsTimer(DialogInterface dialog) {
        DelayedTasks.unsubscribe(smsTimer);
    }


    /**
     * Only stopPlayback uses this. It stays null until setPlayer is called.
     */
    private EZPlayer player;

    public final YsOpenServiceHelper setPlayer(EZPlayer player) {
        this.player = player;
        return this;
    }

    public final void handlePlayFail(ErrorInfo errorInfo) {
        Logger.log("handlePlayFail. Playback failed. error info is " + errorInfo.toString());
        // Codes 400902, 400035 and 400036 are left to the caller through failureCallback. Each
        // other code shows a toast, with any unlisted code getting the generic playback-failure
        // message.
        switch (errorInfo.errorCode) {
            case 400902:
            case 400035:
            case 400036:

                // With no callback set, these codes produce only the log line.
                if (failureCallback != null) {
                    failureCallback.call();
                }

                break;

            case 380209:
                ToastUtils.showShort(BaseContext.getStringRes(R.string.remoteplayback_connect_server_error));
                break;
            case 2004:
                ToastUtils.showShort(BaseContext.getStringRes(R.string.realplay_fail_connect_device));
                break;
            case 400003:
                ToastUtils.showShort(BaseContext.getStringRes(R.string.camera_not_online));
                break;
            default:
                ToastUtils.showShort(BaseContext.getStringRes(R.string.remoteplayback_fail));
                break;
        }
    }

    /**
     * 由调用方自行处理的错误码的回调
     */
    private Action0 failureCallback;

    public final YsOpenServiceHelper setFailureCallback(Action0 failureCallback) {
        this.failureCallback = failureCallback;
        return this;
    }

    /**
     * Does nothing if setPlayer was never called.
     */
    public final void stopPlayback() {
        if (null != player) {
            player.stopPlayback();
        }
    }
}
