/*
 * A Handler bound to the main looper that holds its owner only through a weak reference, so queued
 * messages do not keep the owner reachable. getOwner returns null once the owner has been
 * collected.
 */
package com.brirebex.smarthome.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * handler弱引用
 */
public class WeakHandler<T> extends Handler {

    /**
     * Records each distinct what code handled so far. The set only grows, and it is updated from
     * handleMessage on the main looper's thread.
     */
    private Set<Integer> receivedWhats = new HashSet<>();

    private WeakReference<T> ownerRef;

    public WeakHandler(T owner) {
        // Because the handler uses the main looper, messages are handled on the main thread
        // whichever thread created it.
        super(Looper.getMainLooper());
        ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {

        int what = msg.what;
        receivedWhats.add(what);
    }

    public final T getOwner() {
        return ownerRef != null ? ownerRef.get() : null;
    }
}
