/*
 * Single-argument callback, used by SpeechInject for result and error notifications.
 */
package com.iflytek.feature;

public interface Action1<T1> {
    void call(T1 p);
}
