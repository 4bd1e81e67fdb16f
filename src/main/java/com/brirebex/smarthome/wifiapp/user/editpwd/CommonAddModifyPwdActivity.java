/*
 * Runs one screen with three password fields for four flows: changing the account login password,
 * adding a numeric safety password, changing the safety password with the old one, and resetting
 * it with the account password. onCreate reads the mode from the launching Intent, then sets the
 * title, hints and keyboard types for that mode. The next-step click checks the fields in order
 * and, only when every check passes, sends one of three requests through the cached API service.
 * Responses come back on the main thread and either toast an error or close the screen. A
 * successful login password change also forgets the stored password, posts a logout event and
 * reopens login.
 */
package com.brirebex.smarthome.wifiapp.user.editpwd;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.ModifyPwdRequest;
import com.brirebex.smarthome.base.entity.http.SecondAddRequest;
import com.brirebex.smarthome.base.entity.http.SecondModifiyRequest;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The mode lives only in modifyType, which onCreate sets once before any view work; every later
 * branch reads it.
 */
public class CommonAddModifyPwdActivity extends BaseActivity {

    /**修改密码*/
    private final static int ChangePwdType = 0;
    /**添加安全密码*/
    private final static int AddSecondPwdType = 1;
    /**修改安全密码*/
    private final static int ModifySecondPwdType = 2;
    /**忘记安全密码*/
    private final static int ModifySecondPwdAgainType = 3;

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;

    @BindView(R.id.prePwdEdit)
    EditText prePwdEdit;
    @BindView(R.id.prePwdTextInputLayout)
    TextInputLayout prePwdTextInputLayout;

    @BindView(R.id.newPwdEdit)
    EditText newPwdEdit;
    @BindView(R.id.newPwdTextInputLayout)
    TextInputLayout newPwdTextInputLayout;

    @BindView(R.id.reNewPwdEdit)
    EditText reNewPwdEdit;
    @BindView(R.id.reNewPwdTextInputLayout)
    TextInputLayout reNewPwdTextInputLayout;

    /**
     * Holds the current loading dialog; it is replaced on each showProgress and is null until the
     * first request that shows one.
     */
    ProgressDialog progressDialog;

    /**
     * 类型 0修改密码，1添加安全密码，2修改安全密码
     */
    private int modifyType = ChangePwdType;

    /**
     * Opens the screen in login password change mode, which is also the mode any missing or
     * unknown type falls back to.
     */
    public static void startChangePwd(Context context) {
        startWithType(context, ChangePwdType);
    }

    /**
     * 修改安全密码
     */
    public static void startModifySecondPwd(Context context) {
        startWithType(context, ModifySecondPwdType);
    }

    /**
     * 忘记安全密码时修改安全密码
     */
    public static void startModifySecondPwdAgain(Context context) {
        startWithType(context, ModifySecondPwdAgainType);
    }

    /**
     * 添加安全密码
     */
    public static void startAddSecondPwd(Context context) {
        startWithType(context, AddSecondPwdType);
    }

    /**
     * Every public starter funnels through here, so the "type" extra key must match the one
     * onCreate reads.
     */
    private static void startWithType(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        Intent intent = new Intent(context, CommonAddModifyPwdActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolves the mode before setContentView; a missing Intent, missing extras or an unlisted
        // value such as 7 all end in ChangePwdType.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            int type = intent.getIntExtra("type", 0);

            switch (type) {
                case AddSecondPwdType:
                case ModifySecondPwdType:
                case ModifySecondPwdAgainType:
                    modifyType = type;
                    break;
                case ChangePwdType:
                default:
                    modifyType = ChangePwdType;
                    break;

            }

        } else {
            modifyType = ChangePwdType;
        }

        setContentView(R.layout.activity_common_add_modify_pwd);

        // Binding has to follow setContentView, since the bound views come from that layout; the
        // switches below use them.
        ButterKnife.bind(this);

        switch (modifyType) {
            case ChangePwdType:
                setToolbarTitle("更改密码");
                break;
            case AddSecondPwdType:
                setToolbarTitle("添加安全密码");
                break;
            case ModifySecondPwdType:
                setToolbarTitle("修改安全密码");
                break;
            // The forgot-password mode shares the change-safety-password title; the two differ
            // only in hints and in what the first field holds.
            case ModifySecondPwdAgainType:
                setToolbarTitle("修改安全密码");
                break;
        }

        switch (modifyType) {
            case ChangePwdType:
                showHint(prePwdEdit, prePwdTextInputLayout, "请输入原密码");
                showHint(newPwdEdit, newPwdTextInputLayout, "请输入新密码");
                showHint(reNewPwdEdit, reNewPwdTextInputLayout, "请再次输入新密码");
                break;
            // In add and reset modes the first field holds the account password, so only the two
            // new-password fields get a numeric password keyboard.
            case AddSecondPwdType:
                showHint(prePwdEdit, prePwdTextInputLayout, "请输入账号密码");
                showHint(newPwdEdit, newPwdTextInputLayout, "输入新安全密码");
                showHint(reNewPwdEdit, reNewPwdTextInputLayout, "请再次输入新安全密码");
                newPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                reNewPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case ModifySecondPwdType:
                showHint(prePwdEdit, prePwdTextInputLayout, "输入旧安全密码");
                showHint(newPwdEdit, newPwdTextInputLayout, "输入新安全密码");
                showHint(reNewPwdEdit, reNewPwdTextInputLayout, "请再次输入新安全密码");
                // Only in this mode does the first field hold an old safety password, so all three
                // fields switch to a numeric password keyboard.
                prePwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                newPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                reNewPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case ModifySecondPwdAgainType:
                showHint(prePwdEdit, prePwdTextInputLayout, "请输入账号密码");
                showHint(newPwdEdit, newPwdTextInputLayout, "输入新安全密码");
                showHint(reNewPwdEdit, reNewPwdTextInputLayout, "请再次输入新安全密码");
                newPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                reNewPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
        }
    }

    @Override
    public void setToolbarTitle(CharSequence title) {
        // Prefers the support action bar, then the bound toolbar, then the window title, so the
        // title shows however the toolbar was installed.
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(title);
        } else if (null != mToolbar) {
            mToolbar.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    /**
     * Clears the EditText's own hint so only the layout's floating label shows the text and the
     * two cannot overlap.
     */
    private static void showHint(EditText editText, TextInputLayout textInputLayout, String text) {
        editText.setHint("");
        textInputLayout.setHint(text);
    }

    /**
     * Focuses the field with the problem so the user lands on it; the error stays until clearError
     * runs for that layout.
     */
    private static void showError(EditText editText, TextInputLayout textInputLayout, String text) {
        editText.requestFocus();
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setError(text);
    }

    private static void clearError(TextInputLayout textInputLayout) {
        textInputLayout.setErrorEnabled(false);
        textInputLayout.setError(null);
    }

    /**
     * False for null and for "", so a field with no text fails the required check.
     */
    private static boolean isNotEmpty(CharSequence text) {
        return (null != text && !TextUtils.isEmpty(text.toString()));
    }

    /**
     * Checks run in field order and each stage runs only when the one before passed; a failure
     * clears errors on the later fields so stale messages do not remain.
     */
    @OnClick(R.id.btnNextStep)
    public void onClick() {

        CharSequence preCharSequence = prePwdEdit.getText();
        boolean next = true;

        // Only the change-safety-password mode checks the old value's format: digits only and 4 to
        // 8 characters, so "123" or "12a4" fail here.
        if (modifyType != ModifySecondPwdType) {
            if (!isNotEmpty(preCharSequence)) {
                next = false;
                showError(prePwdEdit, prePwdTextInputLayout, "账户密码不能为空！");
            }
        } else {
            if (!isNotEmpty(preCharSequence)) {
                next = false;
                showError(prePwdEdit, prePwdTextInputLayout, "旧的安全密码不能为空！");
            } else if (!TextUtils.isDigitsOnly(preCharSequence) || preCharSequence.length() > 8 || preCharSequence.length() < 4) {
                next = false;
                showError(prePwdEdit, prePwdTextInputLayout, "旧的安全密码错误！");
            }
        }

        if (next) {
            clearError(prePwdTextInputLayout);

            // Reads the first field again so the same-as-old comparison below uses its current
            // text.
            preCharSequence = prePwdEdit.getText();
            CharSequence newCharSequence = newPwdEdit.getText();
            if (!isNotEmpty(newCharSequence)) {
                next = false;
                showError(newPwdEdit, newPwdTextInputLayout, "新密码输入不能为空！");
            } else {
                // Add and reset modes only check the 4 to 8 digit rule. Change-safety mode also
                // rejects a value equal to the old one, so old "1234" with new "1234" fails. Login
                // password mode rejects only equality and has no length or character rule.
                switch (modifyType) {
                    case AddSecondPwdType:
                    case ModifySecondPwdAgainType:
                        if (TextUtils.isDigitsOnly(newCharSequence) && newCharSequence.length() <= 8 && newCharSequence.length() >= 4) {

                        } else {
                            next = false;
                            showError(newPwdEdit, newPwdTextInputLayout, "新安全密码只能是4-8位数字!");
                        }
                        break;
                    case ModifySecondPwdType:
                        if (TextUtils.isDigitsOnly(newCharSequence) && newCharSequence.length() <= 8 && newCharSequence.length() >= 4) {
                            if (newCharSequence.toString().equals(preCharSequence.toString())) {
                                next = false;
                                showError(newPwdEdit, newPwdTextInputLayout, "新密码与原密码相同！");
                            }
                        } else {
                            next = false;
                            showError(newPwdEdit, newPwdTextInputLayout, "安全密码只能是4-8位数字！");
                        }

                        break;
                    default:
                        if (newCharSequence.toString().equals(preCharSequence.toString())) {
                            next = false;
                            showError(newPwdEdit, newPwdTextInputLayout, "新密码与原密码相同!");
                        }
                        break;

                }
            }

            if (next) {
                clearError(newPwdTextInputLayout);

                // Despite its name this holds the new password; the third field must equal it
                // exactly, so "1234" against "12345" fails.
                CharSequence againCharSequence = newPwdEdit.getText();
                if (!reNewPwdEdit.getText().toString().equals(againCharSequence.toString())) {
                    next = false;
                    showError(reNewPwdEdit, reNewPwdTextInputLayout, "两次密码输入不一致!");
                }

                if (next) {
                    clearError(reNewPwdTextInputLayout);
                }
            } else {
                clearError(reNewPwdTextInputLayout);
            }
        } else {
            clearError(newPwdTextInputLayout);
            clearError(reNewPwdTextInputLayout);

        }


        // Reaches the network only when all three stages passed. Add and login password change
        // also need a logged-in session and otherwise do nothing.
        if (next) {

            switch (modifyType) {
                case ModifySecondPwdType:
                    modifySecondPwd(true);
                    break;
                case ModifySecondPwdAgainType:
                    modifySecondPwd(false);
                    break;
                case AddSecondPwdType:
                    if (appApplication().isLoggedIn()) {
                        secondAdd(appApplication().getToken(), newPwdEdit.getText().toString(), prePwdEdit.getText().toString());
                    }
                    break;
                case ChangePwdType:
                default://更改密码
                    if (appApplication().isLoggedIn()) {
                        final String account = AppApplication.getLoginName();
                        // Passes an empty phone token; the account name is carried through to the
                        // response so login can reopen with it.
                        modifyUserPwd(account, prePwdEdit.getText().toString(), newPwdEdit.getText().toString(), "");
                    }
                    break;
            }
        }
    }

    private void modifyUserPwd(final String account, String oldUerPwd, String newUserPwd, String phoneToken) {
        // Runs the call on the IO scheduler and delivers on the main thread, ending the stream
        // when the activity is destroyed so no callback touches a dead screen. This path does not
        // show a loading dialog.
        appComponent().getRxFromCachedApiService().modifyUserPwd(new ModifyPwdRequest(account, oldUerPwd, newUserPwd, phoneToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(response -> this.onModifyPwdResponse(account, response), error -> this.onModifyPwdError(error));
    }

    private void onModifyPwdResponse(String account, BaseResponse baseResponse) {

        dismissProgress();

        // On success the stored login password is cleared, an app-wide logout event is posted,
        // login opens with the account, and this screen finishes, in that order.
        if (baseResponse.isSuccess()) {

            showLongToast(R.string.modifypwd_reset_success);

            SharedPreferenceHelper.get().clearLoginPwdInPref();//旧密码不再记住
            RxBusHelper.post("app",new LogoutEvent());

            //登录
            LoginActivity.start(this, account);

            finish();

        } else {
            toastHttpResponseError(getResources().getString(R.string.modifypwd_failure), baseResponse);
        }

    }

    /**
     * Network or parse failures show the same failure text as a rejected response, through the
     * exception helper.
     */
    private void onModifyPwdError(Throwable e) {
        toastHttpExceptionError(getResources().getString(R.string.modifypwd_failure));
    }

    /**
     * The flag becomes the request's first field: "1" from change-safety mode, "2" from reset
     * mode. A logged-out user gets no request and no message.
     */
    private void modifySecondPwd(boolean change) {

        if (!appApplication().isLoggedIn()) {
            return;
        }

        appComponent().getRxFromCachedApiService().secondModifiy(
                appApplication().getToken(),
                new SecondModifiyRequest(change?"1":"2",prePwdEdit.getText().toString(),newPwdEdit.getText().toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .doOnUnsubscribe(this::dismissProgress)
                .compose(bindUntilDestoryEvent())
                .subscribe(secondItemResponse -> onSecondModifyResponse(secondItemResponse)
                        , error -> onSecondModifyError(error));
    }

    private void onSecondModifyResponse(BaseResponse baseResponse) {
        dismissProgress();

        if (baseResponse.isSuccess()) {

            showToast(R.string.secondpwd_modifiy_success);

            finish();

        } else {
            // A rejected response builds its message from the failure string plus the server's
            // code and msg.
            showToast(getHttpResponseError(getResources().getString(R.string.secondpwd_modifiy_failure), baseResponse.code, baseResponse.msg));
        }
    }

    private void onSecondModifyError(Throwable error) {
        dismissProgress();

        toastHttpExceptionError(getResources().getString(R.string.secondpwd_modifiy_failure));
    }

    /**
     * The new safety password goes first and the account password typed in the first field goes
     * second, matching the request constructor.
     */
    private void secondAdd(String token, String newPassword, String accountPassword) {

        appComponent().getRxFromCachedApiService().secondAdd(
                token,
                new SecondAddRequest(newPassword,accountPassword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .doOnUnsubscribe(this::dismissProgress)
                .compose(bindUntilDestoryEvent())
                .subscribe(secondItemResponse -> onSecondAddResponse(secondItemResponse), error -> onSecondAddError(error));
    }

    private void onSecondAddResponse(BaseResponse baseResponse) {

        dismissProgress();

        if (baseResponse.isSuccess()) {

            showToast(R.string.secondpwd_add_success);

            finish();

        } else {
            showToast(getHttpResponseError(getResources().getString(R.string.secondpwd_add_failure),baseResponse.code,baseResponse.msg));
        }
    }

    private void onSecondAddError(Throwable e) {

        dismissProgress();

        toastHttpExceptionError(getResources().getString(R.string.secondpwd_add_failure));
    }

    public void showProgress() {

        // Dismisses any dialog still showing before making a new one, so back-to-back requests
        // never leave a dialog on screen.
        dismissProgress();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    private void dismissProgress() {

        // Safe to call when no dialog was ever made or it is already closed, which the callbacks
        // and unsubscribe hook rely on.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
