package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud). No speech engine is present here:
 * engines are created, take their parameters, and report ENGINE_MISSING when asked to work.
 */

/** Shared parameter store of the stand-in engines. */
abstract class SpeechEngine {

    /** Error code reported because no engine is installed. */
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
