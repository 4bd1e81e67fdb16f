package com.cydara.subscriber;

import rx.Subscriber;

/** Stand-in for the Yoosee cloud account SDK (not available here): subscriber that hands a request's start, result and error to its ProgressListener. */
public class ProgressSubscriber<T> extends Subscriber<T> {
    private final ProgressListener<T> listener;

    public ProgressSubscriber(ProgressListener<T> listener) {
        this.listener = listener;
    }

    public void sendStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (listener == null) {
            return;
        }
        if (e instanceof ResultChecker.ApiException) {
            listener.onError(((ResultChecker.ApiException) e).getErrorCode(), e);
        } else {
            listener.onError("998", e);
        }
    }

    @Override
    public void onNext(T t) {
        if (listener != null) {
            listener.onNext(t);
        }
    }
}
