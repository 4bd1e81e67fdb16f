/*
 * Carries the LoginView given at construction and returns it from provideView for
 * LoginPresenterModule_ProvideViewFactory.
 */
package com.brirebex.smarthome.wifiapp.user.login;

public final class LoginPresenterModule {

    private final LoginContract.LoginView view;

    public LoginPresenterModule(LoginContract.LoginView view) {
        this.view = view;
    }

    LoginContract.LoginView provideView() {
        return view;
    }

}
