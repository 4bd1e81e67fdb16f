package com.hzy.tvmao;

import android.content.Context;

/**
 * Stand-in for the Kookong (tvmao) IR code library: SDK start-up. Only the key check the app calls;
 * any non-empty key is taken.
 */
public final class KookongSDK {

    private KookongSDK() {
    }

    /** 1 when the key is taken, 0 otherwise. */
    public static int init(Context context, String appKey) {
        return context != null && appKey != null && !appKey.isEmpty() ? 1 : 0;
    }
}
