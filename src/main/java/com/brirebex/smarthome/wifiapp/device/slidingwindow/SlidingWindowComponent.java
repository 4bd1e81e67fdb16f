package com.brirebex.smarthome.wifiapp.device.slidingwindow;

/**
 * Implemented by DaggerSlidingWindowComponent; injects the screen's members.
 */
public interface SlidingWindowComponent {
    void inject(SlidingWindowFragment fragment);
}
