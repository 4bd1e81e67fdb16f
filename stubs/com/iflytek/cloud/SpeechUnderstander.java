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

public class SpeechUnderstander extends SpeechEngine {

    /** The SDK's error for a recording in which no speech was heard. */
    private static final int NO_SPEECH = 10118;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean understanding;

    public static SpeechUnderstander createUnderstander(Context context, InitListener listener) {
        SpeechUnderstander understander = new SpeechUnderstander();
        if (listener != null) {
            listener.onInit(0);
        }
        return understander;
    }

    public int startUnderstanding(SpeechUnderstanderListener listener) {
        understanding = true;
        handler.post(() -> {
            if (!understanding) return;
            understanding = false;
            if (listener != null) {
                listener.onBeginOfSpeech();
                listener.onError(new SpeechError(NO_SPEECH, "您好像没有说话哦"));
            }
        });
        return 0;
    }

    public boolean isUnderstanding() {
        return understanding;
    }

    public void stopUnderstanding() {
    }

    public void cancel() {
        understanding = false;
    }
}
