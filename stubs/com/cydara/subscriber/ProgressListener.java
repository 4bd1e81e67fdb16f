package com.cydara.subscriber;

/** Stand-in for the Yoosee cloud account SDK (not available here): callback of one account API request. */
public interface ProgressListener<T> {
    void onStart();

    void onNext(T result);

    void onError(String errorCode, Throwable throwable);
}
