package com.p2p.core;

import android.content.Context;
import android.os.Handler;

/** Stand-in for the Yoosee/Gwell P2P SDK gesture detector (a copy of Android's, here Android's own). */
public class GestureDetector extends android.view.GestureDetector {

    /** Listener with empty defaults, as Android's. */
    public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
    }

    public GestureDetector(Context context, android.view.GestureDetector.OnGestureListener listener, Handler handler,
                           boolean unused) {
        super(context, listener, handler);
    }
}
