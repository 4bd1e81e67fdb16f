/*
 * Sends a LoginRequest through the cached API service and turns the result into LoginView calls.
 * Loading is shown when the request subscribes and hidden before any result callback. On success
 * it saves the login name, plus the already-encrypted password only when remember is set. It then
 * posts a LoginResponseEvent under the "app" tag and calls onLoginSuccess. A failed response goes
 * to onLoginFail, and a thrown error goes to onLoginException.
 */
package com.brirebex.smarthome.wifiapp.user.login;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.LoginRequest;
import com.brirebex.smarthome.base.entity.http.LoginResponse;
import com.brirebex.smarthome.base.event.LoginResponseEvent;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.util.Logger;
import com.brirebex.smarthome.wifiapp.AppApplication;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter {

    public static final String TAG = Logger.tag(LoginPresenter.class);

    private RxFromCachedApiService apiService;
    private LoginContract.LoginView view;
    private AppApplication application;

    public LoginPresenter(RxFromCachedApiService apiService, LoginContract.LoginView view,AppApplication application) {
        this.apiService = apiService;
        this.view = view;
        this.application = application;
    }

    /**
     * The first subscribeOn puts the request on the io scheduler, and observeOn brings results to
     * the main thread for the view. bindUntilDestoryEvent drops the result after the view is
     * destroyed, so hideLoading is not called then.
     */
    public final void login(LoginRequest loginRequest, boolean isRemberPwd) {
        Log.e("laitlogin","reqx = "+loginRequest.getLoginname());
        apiService.login(loginRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showLoading)
                .compose(view.bindUntilDestoryEvent())
                .subscribe(loginResponse -> {
                            handleLoginResponse(isRemberPwd, loginRequest, loginResponse);
                        }
                        , this::handleError);

    }

    private void showLoading(){
        view.showLoading();
    }

    /**
     * Saving and posting happen before onLoginSuccess because LoginActivity's handler finishes the
     * screen.
     */
    private void handleLoginResponse(boolean saveUserInfo, LoginRequest loginRequest, LoginResponse loginResponse) {
        view.hideLoading();
        if (loginResponse.isSuccess()) {
            LoginResponseEvent loginResponseEvent = new LoginResponseEvent(loginResponse);
            Log.e(TAG,"event:"+loginResponseEvent);

            if (saveUserInfo) {
                //只有登录成功，才本地保存用户名密码
                saveLoginInfo(loginRequest.getLoginname(), loginRequest.getPassword());
            } else {
                //只有登录成功，才本地保存用户名密码
                saveLoginInfo(loginRequest.getLoginname(), null);
            }
            //只有登录成功，才发送登录通知
            RxBusHelper.post("app", loginResponseEvent);
            view.onLoginSuccess(loginResponse.user,loginResponse.token);
        } else {
            view.onLoginFail(loginResponse.code, loginResponse.msg);
        }
    }

    /**
     * The throwable is ignored. Every transport or parsing failure reaches the view as the same
     * onLoginException.
     */
    private void handleError(Throwable t) {
        view.hideLoading();
        view.onLoginException();
    }

    /**
     * Uses the same "login_name" and "login_pwd" keys that LoginActivity reads when filling the
     * form.
     */
    private static void saveLoginInfo(String username, String pwd) {
        com.f2prateek.rx.preferences.RxSharedPreferences rxPreferences = SharedPreferenceHelper.get().getLoginRxSharedPreferences();
        com.f2prateek.rx.preferences.Preference<String> usernamePreference = rxPreferences.getString("login_name", "");
        com.f2prateek.rx.preferences.Preference<String> pwdPref = rxPreferences.getString("login_pwd", "");
        usernamePreference.set(username);
        pwdPref.set(pwd);
    }

}
