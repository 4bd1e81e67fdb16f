package com.iflytek.cloud;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), an engine with no microphone or
 * speaker: engines are created and take their parameters; synthesis plays into nothing and
 * completes, a recording is heard as silence (the SDK's "no speech" error), each reported to the
 * listener on the main thread.
 */

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
    }
}
