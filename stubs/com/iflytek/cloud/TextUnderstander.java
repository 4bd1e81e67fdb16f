package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), an engine with no microphone or
 * speaker: engines are created and take their parameters; synthesis plays into nothing and
 * completes, a recording is heard as silence (the SDK's "no speech" error), each reported to the
 * listener on the main thread.
 * Text understanding has no semantic service behind it: every text comes back, on the main
 * thread, as the SDK's "no match" result (rc 4) carrying the text, so the app's own handling of
 * unmatched text runs.
 */

public class TextUnderstander extends SpeechEngine {

    /** AIUI's rc for "no match in the cloud". */
    private static final int RC_UNMATCH = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean understanding;

    public static TextUnderstander createTextUnderstander(Context context, InitListener listener) {
        TextUnderstander understander = new TextUnderstander();
        if (listener != null) {
            listener.onInit(0);
        }
        return understander;
    }

    public int understandText(String text, TextUnderstanderListener listener) {
        final String result;
        try {
            result = new JSONObject().put("rc", RC_UNMATCH).put("text", text).toString();
        } catch (JSONException e) {
            return ENGINE_MISSING;
        }
        understanding = true;
        handler.post(() -> {
            if (!understanding) return;
            understanding = false;
            if (listener != null) {
                listener.onResult(new UnderstanderResult(result));
            }
        });
        return 0;
    }

    public boolean isUnderstanding() {
        return understanding;
    }

    public void cancel() {
        understanding = false;
    }
}
