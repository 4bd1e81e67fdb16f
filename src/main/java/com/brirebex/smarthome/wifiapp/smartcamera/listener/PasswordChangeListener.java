/*
 * Receives one flag saying whether a camera password change succeeded.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.listener;

public interface PasswordChangeListener {

    void changePwd(boolean success);

}
