/*
 * Lets a user set a new password for the phone number carried in the launching Intent: it reads
 * that number, checks three form fields, asks the server for a verification code, and submits the
 * change through the cached API service. Network calls run on the io scheduler and deliver results
 * on the main thread, and all four subscriptions here end at the DESTROY event so none outlives
 * the screen. A successful change posts a LogoutEvent tagged "app", opens the login screen with
 * the same number and closes this one. A LogoutEvent delivered to this screen also closes it.
 */
package com.brirebex.smarthome.wifiapp.user.modify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.ModifyPwdRequest;
import com.brirebex.smarthome.base.entity.http.SendVerifyCodeRequest;
import com.brirebex.smarthome.base.entity.http.SendVerifyCodeResponse;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改密码
 *
 */
public class ModifyPwdActivity extends CheckedBaseFragment implements ModifyPwdContract.View {

    /** 电话  */
    private String phone;

    @BindView(R.id.pwdTIL)
    TextInputLayout pwdTIL;
    @BindView(R.id.confirmPwdTIL)
    TextInputLayout confirmPwdTIL;
    @BindView(R.id.vycodeTIL)
    TextInputLayout vycodeTIL;
    @BindView(R.id.commitBtn)
    Button commitBtn;

    @BindView(R.id.pwdEt)
    EditText pwdEt;
    @BindView(R.id.confirmPwdEt)
    EditText confirmPwdEt;
    @BindView(R.id.vycodeEt)
    EditText vycodeEt;
    @BindView(R.id.sendVycodeTv)
    TextView sendVycodeTv;

    /**
     * Set during the injectMembers call in onCreate, through ModifyPwdActivityMembersInjector, to
     * the presenter built by ModifyPwdComponentImpl.
     */
    ModifyPwdPresenter presenter;

    /**
     * A null or empty number returns without starting anything, so the activity is never launched
     * without the "phone" extra that onCreate requires.
     */
    public static void start(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) return;

        Intent starter = new Intent(context, ModifyPwdActivity.class);
        starter.putExtra("phone", phone);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // phoneEmpty stays true unless the intent, its extras and a non-empty "phone" string all
        // exist; any missing link finishes the activity before a layout is set, so no views,
        // injection, click stream or bus registration are set up.
        boolean phoneEmpty = true;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String _phone = bundle.getString("phone");
                if (!TextUtils.isEmpty(_phone)) {
                    phoneEmpty = false;
                    phone = _phone;
                }
            }
        }
        if (phoneEmpty) {
            finish();
            return;
        }

        // ButterKnife.bind must come after setContentView because the binding looks up each view
        // by id in the inflated layout and fails if one is absent.
        setContentView(R.layout.user_activity_modifypwd);
        ButterKnife.bind(this);

        /**
         * 常规初始化一个dagger的类，绑定presenter
         */
        ModifyPwdComponentImpl.builder()
                .presenterModule(new ModifyPwdModule(this))
                .appComponent(appComponent())
                .build()
                .injectMembers(this);

        /**
         * 点击发送验证码，60秒内只响应一次
         */
        RxView.clicks(sendVycodeTv)
                .throttleFirst(60, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(this.<Void>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(v -> requestVerifyCode(v));


        pwdEt.requestFocus();

        // Registering lets a LogoutEvent posted anywhere close this screen; it is paired with
        // unregister in onDestroy.
        RxBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        finish();
    }


    /**
     * The code request and the countdown start together and do not depend on each other, so the
     * label counts down even when sending fails. The 60-second throttle on clicks matches the 60
     * ticks, so a tap during the countdown is dropped.
     */
    private void requestVerifyCode(Void v) {
        appComponent().getRxFromCachedApiService()
                .sendVerifyCode(new SendVerifyCodeRequest(phone, 2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SendVerifyCodeResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(response -> onSendVerifyCodeResult(response), e -> onSendVerifyCodeError(e));

        // Ticks arrive at 0 ms and then every 1000 ms with values 0 to 59; take(60) stops after
        // the last one and the completion callback restores the original label.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .take(60)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(l -> updateCountdown(l), e->ignoreError(e), () -> resetVerifyCodeText());
    }

    /**
     * Shows 60 minus the tick index: tick 0 shows 60, tick 59 shows 1.
     */
    private void updateCountdown(Long l) {
        sendVycodeTv.setText(getResources().getString(R.string.retry_send_vycode_format, (60 - l.intValue())));
    }

    private void resetVerifyCodeText() {
        sendVycodeTv.setText(R.string.send_vycode);
    }

    /**
     * Error callback for the countdown stream; it does nothing.
     */
    private static void ignoreError(Throwable t) {}

    /**
     * A response that arrives but reports failure is shown with its details through
     * toastHttpResponseError; a transport failure goes to onSendVerifyCodeError instead.
     */
    private void onSendVerifyCodeResult(SendVerifyCodeResponse response) {
        if (response.isSuccess()) {
            showToast(R.string.send_verify_success_tips);
        } else {
            toastHttpResponseError(getResources().getString(R.string.send_verify_code_error), response);
        }
    }

    private void onSendVerifyCodeError(Throwable e) {
        toastHttpExceptionError(getResources().getString(R.string.send_verify_code_error));
    }

    /**
     * Checks password, confirmation and code in that order and stops at the first problem. Each
     * failing step clears the error on the later fields, so only one error shows, and each passing
     * step clears its own. Example: password "a1" and confirmation "a2" leave pwdTIL cleared, set
     * two_pwd_unmatch on confirmPwdTIL, clear vycodeTIL and send nothing. The match is an exact
     * String equals, so a trailing space fails.
     */
    @OnClick(R.id.commitBtn)
    public void onClick() {
        String pwd = pwdEt.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showFieldError(pwdEt, pwdTIL, getResources().getString(R.string.pwd_cannot_empty));
            confirmPwdTIL.setErrorEnabled(false);
            vycodeTIL.setErrorEnabled(false);
            return;
        }
        pwdTIL.setErrorEnabled(false);

        String confirmPwd = confirmPwdEt.getText().toString();
        if (TextUtils.isEmpty(confirmPwd)) {
            showFieldError(confirmPwdEt, confirmPwdTIL, getResources().getString(R.string.confirm_pwd_cannot_empty));
            vycodeTIL.setErrorEnabled(false);
            return;
        }
        if (!confirmPwd.equals(pwd)) {
            showFieldError(confirmPwdEt, confirmPwdTIL, getResources().getString(R.string.two_pwd_unmatch));
            vycodeTIL.setErrorEnabled(false);
            return;
        }
        confirmPwdTIL.setErrorEnabled(false);

        String vycode = vycodeEt.getText().toString();
        if (TextUtils.isEmpty(vycode)) {
            showFieldError(vycodeEt, vycodeTIL, getResources().getString(R.string.vycode_cannot_empty));
            return;
        }
        vycodeTIL.setErrorEnabled(false);


        // Reached only when all three fields are non-empty and the two passwords match.
        RxFromCachedApiService api = appComponent().getRxFromCachedApiService();

        api.modifyUserPwd(new ModifyPwdRequest(phone, pwd, vycode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(response -> onModifyPwdResult(response), e -> onModifyPwdError(e));
    }

    /**
     * LoginActivity.start runs before finish so the login screen opens with the number used here.
     */
    private void onModifyPwdResult(BaseResponse response) {
        if (response.isSuccess()) {
            showToast(R.string.modifypwd_success);
            //传递登出事件，跳转登录页
            RxBusHelper.post("app", new LogoutEvent());

            LoginActivity.start(this, phone);
            finish();
        } else {
            toastHttpResponseError(getResources().getString(R.string.modifypwd_failure), response);
        }
    }

    private void onModifyPwdError(Throwable e) {
        toastHttpExceptionError(getResources().getString(R.string.modifypwd_failure));
    }

    /**
     * Moves focus to the bad field, then enables and sets the error text on its layout.
     */
    private static void showFieldError(EditText et, TextInputLayout til, String errorStr) {
        et.requestFocus();
        til.setErrorEnabled(true);
        til.setError(errorStr);
    }
}
