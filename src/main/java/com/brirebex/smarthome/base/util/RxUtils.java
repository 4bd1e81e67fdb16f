package com.brirebex.smarthome.base.util;

import com.brirebex.smarthome.base.util2.DelayedTasks;

import rx.Observable;

/**
 * Rx helpers not in base.util2.DelayedTasks.
 */
public final class RxUtils {

    private RxUtils() {
    }

    /**
     * Subscribe on io, observe on the main thread.
     */
    public static <T> Observable.Transformer<T, T> setSchedulers() {
        return DelayedTasks.ioToMainTransformer();
    }
}
