package com.brirebex.smarthome.wifiapp.smartcamera.listener;

/**
 * Every callback is empty, and only onConnected can be overridden because all the others are
 * final.
 */
public class CameraCallbackAdapter implements CameraCallback {


    @Override
    public final void onStateChanged(boolean connected, int status, int arg) {
    }

    @Override
    public void onConnected() {

    }

    @Override
    public final  void onMessage(String msg) {
    }

    @Override
    public final void onResult(boolean supportChannel, int type, String msg) {
    }

    @Override
    public final void onResultMessage(boolean supportChannel, String msg) {
    }

    @Override
    public final void onError(int code, String errorMsg) {
    }

    @Override
    public final void onWarning(int code, String warningMsg) {
    }

    @Override
    public final void onFailure(int errCode, final String msg) {
    }

}
