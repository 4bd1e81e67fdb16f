package com.videogo.exception;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): an SDK call failed, with the SDK's error code. */
public class BaseException extends Exception {
    /** Network error: the EZVIZ cloud cannot be reached. */
    public static final int ERROR_NETWORK = 99991;

    private final int errorCode;
    private final Object object;

    public BaseException(String message, int errorCode, Object object) {
        super(message);
        this.errorCode = errorCode;
        this.object = object;
    }

    public BaseException(String message, int errorCode) {
        this(message, errorCode, null);
    }

    public BaseException(String message, Object object) {
        this(message, 0, object);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getObject() {
        return object;
    }
}
