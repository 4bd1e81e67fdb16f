package com.hiflying.smartlink.v7;

/*
 * Stand-in for the HiFlying SmartLink multicast linker (com.hiflying.smartlink.v7). No Wi-Fi
 * module can hear a broadcast here, so a started run ends at once in onTimeOut, posted to the
 * main thread.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;

public class MulticastSmartLinker implements ISmartLinker {

    private static final MulticastSmartLinker INSTANCE = new MulticastSmartLinker();

    private OnSmartLinkListener listener;
    private boolean linking;

    public static MulticastSmartLinker getInstance() {
        return INSTANCE;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(Context context, String password, String... ssid) {
        linking = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!linking) {
                return;
            }
            linking = false;
            if (listener != null) {
                listener.onTimeOut();
            }
        });
    }

    @Override
    public void stop() {
        linking = false;
    }

    @Override
    public boolean isSmartLinking() {
        return linking;
    }
}
