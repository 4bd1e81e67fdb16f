/*
 * Interface pairing registration of a same-typed callback with a boolean-returning key-event
 * dispatch.
 */
package com.brirebex.smarthome.wifiapp.device;

import android.view.KeyEvent;

public interface DeviceActivityCallback {

    void setKeyCallback(DeviceActivityCallback callback);

    boolean dispatchKeyEvent(int keyCode, KeyEvent event);
}
