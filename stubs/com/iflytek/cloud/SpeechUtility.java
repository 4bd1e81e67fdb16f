package com.iflytek.cloud;

import android.content.Context;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), an engine with no microphone or
 * speaker: engines are created and take their parameters; synthesis plays into nothing and
 * completes, a recording is heard as silence (the SDK's "no speech" error), each reported to the
 * listener on the main thread.
 */

public class SpeechUtility {

    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
