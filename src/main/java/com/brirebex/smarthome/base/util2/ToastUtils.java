/*
 * Shows short or long toasts from any thread, using the application instance as the context. On
 * the main thread the toast is shown at once. From any other thread an empty Observable is
 * observed on the Android main scheduler, and its completion callback shows the toast there.
 */
package com.brirebex.smarthome.base.util2;

import android.os.Looper;
import android.widget.Toast;

import com.brirebex.smarthome.wifiapp.AppApplication;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class ToastUtils {

    public static void showShort(final String s) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // Observable.empty() emits nothing and completes at once, so doOnCompleted is the only
            // hook that runs, and observeOn makes it run on the main thread.
            Observable.empty()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(() -> showShortOnMain(s))
                    .subscribe();
        } else {
            Toast.makeText(AppApplication.getInstance(), s, Toast.LENGTH_SHORT).show();
        }
    }

    private static void showShortOnMain(final String s) {
        Toast.makeText(AppApplication.getInstance(), s, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(final String s) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnCompleted(() -> showLongOnMain(s)).subscribe();
        } else {
            Toast.makeText(AppApplication.getInstance(), s, Toast.LENGTH_LONG).show();
        }
    }

    private static void showLongOnMain(final String s) {
        Toast.makeText(AppApplication.getInstance(), s, Toast.LENGTH_LONG).show();
    }

}
