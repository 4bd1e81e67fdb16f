/*
 * Defines the callbacks LoginPresenter makes on its view. They extend RxLifecycle so the presenter
 * can bind its request to the view's destroy event. EmptyLoginView supplies final no-op loading
 * methods for views that only need the result callbacks.
 */
package com.brirebex.smarthome.wifiapp.user.login;

import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.util.RxLifecycle;

public final class LoginContract {

    public interface LoginView extends RxLifecycle{

        void showLoading();

        void hideLoading();

        void onLoginSuccess(User user,String token);

        void onLoginFail(String code, String msg);

        void onLoginException();

    }

    public static abstract class EmptyLoginView implements LoginView {

        @Override
        public final void showLoading() {
        }

        @Override
        public final void hideLoading() {
        }

    }

}
