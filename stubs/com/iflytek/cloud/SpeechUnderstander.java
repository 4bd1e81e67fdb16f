package com.iflytek.cloud;

import android.content.Context;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud). No speech engine is present here:
 * engines are created, take their parameters, and report ENGINE_MISSING when asked to work.
 */

public class SpeechUnderstander extends SpeechEngine {

    public static SpeechUnderstander createUnderstander(Context context, InitListener listener) {
        SpeechUnderstander understander = new SpeechUnderstander();
        if (listener != null) {
            listener.onInit(ENGINE_MISSING);
        }
        return understander;
    }

    public int startUnderstanding(SpeechUnderstanderListener listener) {
        return ENGINE_MISSING;
    }

    public boolean isUnderstanding() {
        return false;
    }

    public void stopUnderstanding() {
    }

    public void cancel() {
    }
}
