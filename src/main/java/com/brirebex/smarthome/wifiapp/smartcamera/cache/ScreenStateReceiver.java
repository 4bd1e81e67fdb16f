/*
 * Forwards screen-off and close-system-dialogs broadcasts to one optional listener; the owner sets
 * it through setListener and registers the receiver itself.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕关闭（熄屏或关闭系统对话框，如按 Home 键）时通知监听者。
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    /**
     * 屏幕关闭的回调
     */
    public interface ScreenStateListener {
        void onScreenClosed();
    }

    private ScreenStateListener listener;

    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored, and while no listener is set a matching broadcast is
        // dropped.
        if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            if (listener != null) {
                listener.onScreenClosed();
            }
        }
    }
}
