/*
 * Runs an Action0 once after a delay using RxJava 1. Every public runDelayed variant funnels into
 * schedule(), which builds a one-item Observable, delays it, picks the io or the Android main
 * scheduler for delivery, optionally applies an RxLifecycle transformer, and subscribes. The
 * returned Subscription lets a caller cancel a pending task through unsubscribe().
 * ioToMainTransformer offers the same io-to-main thread switch for other observables.
 */
package com.brirebex.smarthome.base.util2;

import com.brirebex.smarthome.base.util.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class DelayedTasks {

    public static final String TAG = DelayedTasks.class.getSimpleName();

    public static Subscription runDelayed(long delayMillis, Action0 task, com.trello.rxlifecycle.LifecycleTransformer<Object> customTransformer) {
        return schedule(false, delayMillis, task, customTransformer);
    }

    public static Subscription runDelayed(long delayMillis, Action0 task) {
        return schedule(false, delayMillis, task, null);
    }

    public static Subscription runDelayedOnMain(long delayMillis, Action0 task,
            com.trello.rxlifecycle.LifecycleTransformer<Object> customTransformer) {
        return schedule(true, delayMillis, task, customTransformer);
    }

    public static Subscription runDelayedOnMain(long delayMillis, Action0 task) {
        return schedule(true, delayMillis, task, null);
    }

    private static Subscription schedule(boolean onMain, long delayMillis, Action0 action,
            com.trello.rxlifecycle.LifecycleTransformer<Object> customTransformer) {
        // Observable.just(null) emits a single null item whose value is ignored; it only serves as
        // the trigger for the delayed call.
        Observable<Object> observable = Observable.just(null);

        observable = observable.delay(delayMillis, TimeUnit.MILLISECONDS);
        // delay waits on its own default scheduler, so subscribeOn only affects where the
        // subscription starts; the observeOn below decides which thread runs the action.
        observable = observable.subscribeOn(Schedulers.io());
        if (onMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread());
        } else {
            observable = observable.observeOn(Schedulers.io());
        }

        // A lifecycle transformer can end the stream before the delay fires, for example when the
        // bound screen is destroyed, and the action is then never called.
        if (customTransformer != null) {
            observable = observable.compose(customTransformer);
        }
        return observable.subscribe(o -> DelayedTasks.callAction(action, o), e -> DelayedTasks.logError(e));
    }

    /**
     * Exceptions thrown by the task are caught and printed here, so they never reach the
     * subscriber's error handler; logError only sees errors from the stream itself.
     */
    private static void callAction(Action0 action, Object o) {
        try {
            if (action != null) {
                action.call();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logError(Throwable throwable) {
        Logger.log(TAG, throwable.getMessage());
    }

    /**
     * Accepts null or an already unsubscribed subscription and then does nothing, so it can be
     * called more than once.
     */
    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * The transformer is meant for compose(): subscribeOn(io) moves upstream work to the io pool
     * and observeOn(mainThread) delivers results on the Android main thread.
     */
    public static <T> Observable.Transformer<T, T> ioToMainTransformer() {
        return observable -> applyIoToMain(observable);
    }

    private static Observable applyIoToMain(Observable o) {
        return o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
