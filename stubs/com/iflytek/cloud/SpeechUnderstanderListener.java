package com.iflytek.cloud;

import android.os.Bundle;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud). No speech engine is present here:
 * engines are created, take their parameters, and report ENGINE_MISSING when asked to work.
 */

public interface SpeechUnderstanderListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(UnderstanderResult result);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
