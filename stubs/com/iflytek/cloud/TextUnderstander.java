package com.iflytek.cloud;

import android.content.Context;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud). No speech engine is present here:
 * engines are created, take their parameters, and report ENGINE_MISSING when asked to work.
 */

public class TextUnderstander extends SpeechEngine {

    public static TextUnderstander createTextUnderstander(Context context, InitListener listener) {
        TextUnderstander understander = new TextUnderstander();
        if (listener != null) {
            listener.onInit(ENGINE_MISSING);
        }
        return understander;
    }

    public int understandText(String text, TextUnderstanderListener listener) {
        return ENGINE_MISSING;
    }

    public boolean isUnderstanding() {
        return false;
    }

    public void cancel() {
    }
}
