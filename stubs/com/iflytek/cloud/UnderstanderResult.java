package com.iflytek.cloud;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), an engine with no microphone or
 * speaker: engines are created and take their parameters; synthesis plays into nothing and
 * completes, a recording is heard as silence (the SDK's "no speech" error), each reported to the
 * listener on the main thread.
 */

public class UnderstanderResult {

    private final String resultString;

    public UnderstanderResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
