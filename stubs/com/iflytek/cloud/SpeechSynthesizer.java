package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), an engine with no microphone or
 * speaker: engines are created and take their parameters; synthesis plays into nothing and
 * completes, a recording is heard as silence (the SDK's "no speech" error), each reported to the
 * listener on the main thread.
 */

public class SpeechSynthesizer extends SpeechEngine {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable playing;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        handler.removeCallbacks(playing);
        playing = () -> {
            if (listener != null) {
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, text.length(), null);
                listener.onSpeakProgress(100, 0, text.length());
                listener.onCompleted(null);
            }
        };
        handler.post(playing);
        return 0;
    }

    public void stopSpeaking() {
        handler.removeCallbacks(playing);
    }
}
