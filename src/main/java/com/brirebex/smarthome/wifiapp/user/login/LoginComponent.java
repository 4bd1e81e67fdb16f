/*
 * Declares the two injection entry points, one for LoginActivity and one for SplashActivity, which
 * DaggerLoginComponent implements.
 */
package com.brirebex.smarthome.wifiapp.user.login;

import com.brirebex.smarthome.wifiapp.welcome.SplashActivity;

public interface LoginComponent {

    void inject(LoginActivity loginActivity);

    void inject(SplashActivity splashActivity);
}
