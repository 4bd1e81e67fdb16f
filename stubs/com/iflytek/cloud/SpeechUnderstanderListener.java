package com.iflytek.cloud;

import android.os.Bundle;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), an engine with no microphone or
 * speaker: engines are created and take their parameters; synthesis plays into nothing and
 * completes, a recording is heard as silence (the SDK's "no speech" error), each reported to the
 * listener on the main thread.
 */

public interface SpeechUnderstanderListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(UnderstanderResult result);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
