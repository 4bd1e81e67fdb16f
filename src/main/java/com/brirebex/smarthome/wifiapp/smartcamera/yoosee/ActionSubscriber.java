/*
 * Bridges an RxJava stream to a single Action1. Each item goes to the action if one was given,
 * errors are only printed, and completion is ignored. Demand is requested in batches of 100, once
 * at start and again after every item.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 用action来实现onNext的subscriber
 */

public final class ActionSubscriber<T> extends Subscriber<T> {

    /**
     * 用来响应onNext事件
     */
    private Action1<T> action;

    public ActionSubscriber(Action1<T> action) {
        this.action = action;
    }

    @Override
    public void onStart() {
        super.onStart();
        request(100);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
        if (action != null) {
            action.call(t);
        }
        request(100);
    }
}
