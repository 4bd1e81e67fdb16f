/*
 * Process-wide pluggable implementation for native speech control and JSON parsing, registered
 * through init and fetched with getInstance.
 */
package com.iflytek.feature;

public abstract class SpeechInject {
    private static SpeechInject sSpeechInject = null;


    public static SpeechInject getInstance() {
        // Returns null until init has been called.
        return sSpeechInject;
    }

    public static void init(SpeechInject speechInject) {
        SpeechInject.sSpeechInject = speechInject;
    }

    public abstract void speechNativeControl(String deviceKey, Action1<String> onResultAction, Action2<String, String> onFeedbackAction, Action1<Throwable> onErrorAction);

    public abstract <T> T parseJson(String json, Class<T> classOfT);
}
