package com.iflytek.cloud;

import android.os.Bundle;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud). No speech engine is present here:
 * engines are created, take their parameters, and report ENGINE_MISSING when asked to work.
 */

public interface SynthesizerListener {
    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
