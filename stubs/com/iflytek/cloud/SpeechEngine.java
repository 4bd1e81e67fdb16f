package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), an engine with no microphone or
 * speaker: engines are created and take their parameters; synthesis plays into nothing and
 * completes, a recording is heard as silence (the SDK's "no speech" error), each reported to the
 * listener on the main thread.
 */

/** Shared parameter store of the stand-in engines. */
abstract class SpeechEngine {

    /** Error code reported when the engine cannot take a request. */
    public static final int ENGINE_MISSING = 21001;

    private final Map<String, String> parameters = new HashMap<>();

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public boolean destroy() {
        parameters.clear();
        return true;
    }
}
