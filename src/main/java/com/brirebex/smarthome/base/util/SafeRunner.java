/*
 * Runs an action and prints any Throwable it throws, Errors included, instead of passing it on.
 */
package com.brirebex.smarthome.base.util;

import rx.functions.Action0;

/**
 * 运行安全代码
 *
 */
public final class SafeRunner {


    public static void runSafely(Action0 action0) {

        try {
            action0.call();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
