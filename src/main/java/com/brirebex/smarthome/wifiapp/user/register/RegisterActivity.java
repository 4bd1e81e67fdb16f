/*
 * Runs the registration screen. Clicks on the send-code text check the phone, then request an SMS
 * code and start a 60-second countdown on that text. The commit button checks every field in order
 * and posts a RegisterRequest; on success it opens login with the phone number and closes. All Rx
 * chains end on DESTROY, and the RxBus registration made in onCreate is undone in onDestroy so a
 * LogoutEvent can close the screen.
 */
package com.brirebex.smarthome.wifiapp.user.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.RegisterRequest;
import com.brirebex.smarthome.base.entity.http.SendVerifyCodeRequest;
import com.brirebex.smarthome.base.entity.http.SendVerifyCodeResponse;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.util.Validators;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注册：手机号、昵称、密码、短信验证码
 */
public class RegisterActivity extends CheckedBaseFragment {

    /**
     * Starts the screen with a plain Intent and expects no result.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, RegisterActivity.class);
        context.startActivity(starter);
    }

    TextInputLayout phoneTIL;
    EditText phoneEt;
    TextInputLayout realnameTIL;
    EditText realnameEt;
    TextInputLayout pwdTIL;
    EditText pwdEt;
    TextInputLayout confirmPwdTIL;
    EditText confirmPwdEt;
    TextInputLayout vycodeTIL;
    EditText vycodeEt;
    TextView sendVycodeTv;
    Button commitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.user_activity_register);
        phoneTIL = (TextInputLayout) findViewById(R.id.phoneTIL);
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        realnameTIL = (TextInputLayout) findViewById(R.id.realnameTIL);
        realnameEt = (EditText) findViewById(R.id.realnameEt);
        pwdTIL = (TextInputLayout) findViewById(R.id.pwdTIL);
        pwdEt = (EditText) findViewById(R.id.pwdEt);
        confirmPwdTIL = (TextInputLayout) findViewById(R.id.confirmPwdTIL);
        confirmPwdEt = (EditText) findViewById(R.id.confirmPwdEt);
        vycodeTIL = (TextInputLayout) findViewById(R.id.vycodeTIL);
        vycodeEt = (EditText) findViewById(R.id.vycodeEt);
        sendVycodeTv = (TextView) findViewById(R.id.sendVycodeTv);
        commitBtn = (Button) findViewById(R.id.commitBtn);

        // 发送验证码：60秒内只响应一次
        RxView.clicks(sendVycodeTv)
                .map(v -> checkPhone())
                .filter(phone -> phone != null)
                .throttleFirst(60, TimeUnit.SECONDS)
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(phone -> requestVerifyCode(phone));

        // Commit clicks are not throttled; register() revalidates all fields on each tap.
        RxView.clicks(commitBtn)
                .compose(this.<Void>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(v -> register());

        phoneEt.requestFocus();

        // Paired with the unregister in onDestroy; it is needed for onEvent to receive
        // LogoutEvent.
        RxBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        // Any logout closes this screen.
        finish();
    }

    /** 返回合法手机号，否则在输入框下显示错误并返回 null */
    private String checkPhone() {
        // An empty field and a number that Validators.isPhone rejects give different messages;
        // only on success is the error label switched off.
        String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showFieldError(phoneEt, phoneTIL, getResources().getString(R.string.phone_cannot_empty));
            return null;
        }
        if (!Validators.isPhone(phone)) {
            showFieldError(phoneEt, phoneTIL, getResources().getString(R.string.phone_unmatch));
            return null;
        }
        phoneTIL.setErrorEnabled(false);
        return phone;
    }

    private void requestVerifyCode(String phone) {
        // The network call runs on the io scheduler and its result is handled on the main thread,
        // where the toast helpers are called.
        appComponent().getRxFromCachedApiService()
                .sendVerifyCode(new SendVerifyCodeRequest(phone, SendVerifyCodeRequest.TYPE_REGISTER))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SendVerifyCodeResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(response -> onSendVerifyCodeResult(response), e -> onSendVerifyCodeError(e));

        // The countdown starts whether or not the request succeeds. interval fires at l = 0, 1, …,
        // 59, so the label reads 60 first and 1 last. Completion after 60 ticks restores the send
        // text, matching the 60-second throttle above.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .take(60)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(l -> sendVycodeTv.setText(getResources().getString(R.string.retry_send_vycode_format, (60 - l.intValue()))),
                        e -> {}, () -> sendVycodeTv.setText(R.string.send_vycode));
    }

    private void onSendVerifyCodeResult(SendVerifyCodeResponse response) {
        // A response that arrives but reports failure gets the server-side error toast; transport
        // errors go to onSendVerifyCodeError instead.
        if (response.isSuccess()) {
            showToast(R.string.send_verify_success_tips);
        } else {
            toastHttpResponseError(getResources().getString(R.string.send_verify_code_error), response);
        }
    }

    private void onSendVerifyCodeError(Throwable e) {
        toastHttpExceptionError(getResources().getString(R.string.send_verify_code_error));
    }

    /** 逐项检查，只显示第一处错误；全部通过才提交 */
    private void register() {
        // The phone is checked again here, independently of the send-code click.
        String phone = checkPhone();
        if (phone == null) {
            return;
        }

        // Only the nickname is trimmed; the passwords and code are taken exactly as typed.
        String realname = realnameEt.getText().toString().trim();
        if (TextUtils.isEmpty(realname)) {
            showFieldError(realnameEt, realnameTIL, getResources().getString(R.string.main_realname_cannot_empty));
            return;
        }
        realnameTIL.setErrorEnabled(false);

        String pwd = pwdEt.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showFieldError(pwdEt, pwdTIL, getResources().getString(R.string.pwd_cannot_empty));
            return;
        }
        // Lengths 6 to 20 inclusive pass: "12345" is rejected, and a 20-character password is
        // accepted.
        if (pwd.length() < 6 || pwd.length() > 20) {
            showFieldError(pwdEt, pwdTIL, getResources().getString(R.string.pwd_length_wrong));
            return;
        }
        pwdTIL.setErrorEnabled(false);

        String confirmPwd = confirmPwdEt.getText().toString();
        if (TextUtils.isEmpty(confirmPwd)) {
            showFieldError(confirmPwdEt, confirmPwdTIL, getResources().getString(R.string.confirm_pwd_cannot_empty));
            return;
        }
        // The comparison is exact and case-sensitive against the untrimmed password.
        if (!confirmPwd.equals(pwd)) {
            showFieldError(confirmPwdEt, confirmPwdTIL, getResources().getString(R.string.two_pwd_unmatch));
            return;
        }
        confirmPwdTIL.setErrorEnabled(false);

        String vycode = vycodeEt.getText().toString();
        if (TextUtils.isEmpty(vycode)) {
            showFieldError(vycodeEt, vycodeTIL, getResources().getString(R.string.vycode_cannot_empty));
            return;
        }
        vycodeTIL.setErrorEnabled(false);

        // phone is captured so the success path can prefill the login screen.
        appComponent().getRxFromCachedApiService()
                .register(new RegisterRequest(realname, phone, pwd, vycode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(response -> onRegisterResult(phone, response), e -> onRegisterError(e));
    }

    /** 注册成功后带着手机号去登录 */
    private void onRegisterResult(String phone, BaseResponse response) {
        if (response.isSuccess()) {
            showToast(R.string.main_register_success);
            // Login is opened before finish(), so the user lands there instead of returning to the
            // previous screen.
            LoginActivity.start(this, phone);
            finish();
        } else {
            toastHttpResponseError(getResources().getString(R.string.main_register_failure), response);
        }
    }

    private void onRegisterError(Throwable e) {
        toastHttpExceptionError(getResources().getString(R.string.main_register_failure));
    }

    /**
     * Focus moves to the bad field and the error is enabled before its text is set, so the label
     * shows under that input.
     */
    private static void showFieldError(EditText et, TextInputLayout til, String errorStr) {
        et.requestFocus();
        til.setErrorEnabled(true);
        til.setError(errorStr);
    }
}
