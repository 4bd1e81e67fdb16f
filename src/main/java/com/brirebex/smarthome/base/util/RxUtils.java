package com.brirebex.smarthome.base.util;

import rx.Observable;

/**
 * Rx helpers: the delayed tasks of base.util2.DelayedTasks, plus nested names callers use.
 */
public class RxUtils extends com.brirebex.smarthome.base.util2.DelayedTasks {

    /**
     * Subscribe on io, observe on the main thread.
     */
    public static <T> Observable.Transformer<T, T> setSchedulers() {
        return ioToMainTransformer();
    }

    public static class DelayedTasks extends com.brirebex.smarthome.base.util2.DelayedTasks {
    }

    public static class DensityUtils extends com.brirebex.smarthome.base.util2.DensityUtils {
    }
}
