package com.iflytek.cloud;

import android.content.Context;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud). No speech engine is present here:
 * engines are created, take their parameters, and report ENGINE_MISSING when asked to work.
 */

public class SpeechSynthesizer extends SpeechEngine {

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(ENGINE_MISSING);
        }
        return synthesizer;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        return ENGINE_MISSING;
    }

    public void stopSpeaking() {
    }
}
