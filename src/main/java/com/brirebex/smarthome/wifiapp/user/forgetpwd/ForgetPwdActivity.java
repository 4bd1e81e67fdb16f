/*
 * Lets a user start a password reset by entering a phone number. The number is checked locally,
 * then the cached API service is asked whether a user with that number exists. Each click on the
 * next button runs checkPhone through an RxView click stream. The lookup runs on the io scheduler,
 * its result arrives on the main thread, and it is bound to the activity's DESTROY event. An
 * existing user goes on to ModifyPwdActivity with the number, and any other outcome shows a toast.
 * The screen joins RxBus in onCreate, leaves it in onDestroy, and closes itself on a LogoutEvent.
 */
package com.brirebex.smarthome.wifiapp.user.forgetpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.UserIsExistsResponse;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.util.Validators;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.user.modify.ModifyPwdActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPwdActivity extends CheckedBaseFragment {

    public static void start(Context context) {
        Intent starter = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(starter);
    }

    @BindView(R.id.phoneTIL)
    TextInputLayout phoneTIL;
    @BindView(R.id.phoneEt)
    EditText phoneEt;
    @BindView(R.id.nextBtn)
    Button nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_activity_forgetpwd);
        // Binding must follow setContentView because the fields are looked up in the inflated
        // layout. initView must follow binding because it uses nextBtn and phoneEt.
        ButterKnife.bind(this);

        initView();

        // Paired with the unregister in onDestroy. While registered, onEvent finishes this screen
        // when a LogoutEvent is posted.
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

    private void initView() {
        // Every click emits one item, and the method reference passes it straight to checkPhone.
        // Because of this, the validation and the lookup run again on each press.
        com.jakewharton.rxbinding.view.RxView.clicks(nextBtn).subscribe(this::checkPhone);

        phoneEt.requestFocus();
    }

    /**
     * Checks run in a fixed order: empty, then phone format, then the server lookup. Only input
     * that passes both local checks reaches the network.
     */
    private void checkPhone(Void aVoid) {
        final String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showError(phoneEt, phoneTIL, getResources().getString(R.string.phone_cannot_empty));
            return;
        }

        if (!Validators.isPhone(phone)) {
            showError(phoneEt, phoneTIL, getResources().getString(R.string.phone_unmatch));
            return;
        }

        // Clears an error left on the layout by an earlier failed check before the lookup starts.
        phoneTIL.setErrorEnabled(false);

        // observeOn the main thread lets the handlers touch views and start activities.
        // bindUntilEvent drops the result if the activity is destroyed before the response
        // arrives.
        appComponent()
                .getRxFromCachedApiService()
                .isUserExists(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribe(response -> handleUserExists(phone, response), throwable -> handleError(throwable));
    }

    /**
     * Handles three cases. isExist opens ModifyPwdActivity with the number. unExist shows a toast
     * formatted with the number. If neither flag is set, the response is shown as an HTTP error.
     */
    private void handleUserExists(String loginName, UserIsExistsResponse response) {
        if (response.isExist()) {
            ModifyPwdActivity.start(ForgetPwdActivity.this, loginName);
        } else if (response.unExist()) {
            showToast(getResources().getString(R.string.phone_un_exist_register_format, loginName));
        } else {
            toastHttpResponseError(getResources().getString(R.string.check_user_isexists_error), response);
        }
    }

    /**
     * The throwable is not inspected, so every failure of the lookup shows the same generic
     * message.
     */
    private void handleError(Throwable e) {
        toastHttpExceptionError(getResources().getString(R.string.check_user_isexists_error));
    }

    /**
     * Focuses the offending field, then enables the error state on its TextInputLayout before
     * setting the message text.
     */
    private static void showError(EditText editText, TextInputLayout textInputLayout, String messge) {
        editText.requestFocus();
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setError(messge);
    }
}
