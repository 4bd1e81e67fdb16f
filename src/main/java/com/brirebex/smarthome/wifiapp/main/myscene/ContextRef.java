/*
 * Wraps a Context in a WeakReference, so holding this object does not keep the Context reachable.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class ContextRef {

    boolean closed = false;

    public WeakReference<Context> contextRef;

    public ContextRef(Context context) {
        this.contextRef = new WeakReference<>(context);
    }
}
