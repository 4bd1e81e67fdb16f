package com.brirebex.smarthome.wifiapp.smartcamera.listener;

/**
 * Connection state, message, result, error, warning and failure events from a camera session.
 */
public interface CameraCallback {

    /**
     * Status and arg are passed through with the connection flag as received.
     */
    void onStateChanged(boolean connected, int status, int arg);

    void onConnected();

    void onMessage(String msg);

    void onResult(boolean supportChannel, final int type, final String msg);

    void onResultMessage(boolean supportChannel, String msg);

    void onError(final int code, String errorMsg);

    void onWarning(final int code, String warningMsg);

    void onFailure(final int errCode, final String msg);


}
