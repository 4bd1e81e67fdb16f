/*
 * Two-argument callback; SpeechInject uses it for two-string feedback.
 */
package com.iflytek.feature;

public interface Action2<T1, T2> {
    void call(T1 p1, T2 p2);
}
