/*
 * Relays the system screen-on and screen-off broadcasts to a shared list of listeners. register
 * must run with a Context before any event arrives. unregister should get the same context. The
 * filter and receiver are created once and reused across register calls. Every listener in the
 * list is called for every event. Both screen-on and screen-off call the same onStateChanged, so a
 * listener cannot tell which one happened from the callback alone.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirebex.smarthome.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕亮屏/熄屏广播监测
 */

public class ScreenStateMonitor {

    private ScreenStateReceiver receiver;
    private IntentFilter screenFilter;
    private List<ScreenStateListener> listeners;//全局监听器

    /**
     * volatile plus the second null check inside the lock keep two threads from both building an
     * instance. They also make sure a reader never sees a half-built one.
     */
    static volatile ScreenStateMonitor instance;
    public static ScreenStateMonitor getInstance() {
        if (instance == null) {
            synchronized (ScreenStateMonitor.class) {
                if (instance == null) {
                    instance = new ScreenStateMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Reusing the same receiver object lets unregister remove exactly what was registered.
     */
    public final void register(Context context) {
        if (screenFilter == null) {
            screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        }
        if (receiver == null) {
            receiver = new ScreenStateReceiver();
        }
        context.registerReceiver(receiver, screenFilter);
    }

    public final void unregister(Context context) {
        if (receiver != null) {
            // The receiver is kept after unregistering, so a later register reuses it. Android
            // throws IllegalArgumentException if it was not registered with this context.
            context.unregisterReceiver(receiver);
        }
    }

    final class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                if (listeners != null && !listeners.isEmpty()) {
                    for (ScreenStateListener listener : listeners) {
                        listener.onStateChanged();
                    }
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (listeners != null && !listeners.isEmpty()) {
                    for (ScreenStateListener listener : listeners) {
                        listener.onStateChanged();
                    }
                }
            }

        }
    }

    /**
     * 屏幕状态变化接口，亮屏和熄屏时都会回调
     */
    public interface ScreenStateListener {
        void onStateChanged();
    }

    /**
     * Repeats are skipped using equals, so a listener added twice is still called once per event.
     */
    public final void addListener(ScreenStateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A null listener is ignored. An empty or missing list means there is nothing to remove.
     */
    public final void removeListener(ScreenStateListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!CollectionUtils.isEmpty(listeners)) {
            listeners.remove(listener);
        }
    }
}
