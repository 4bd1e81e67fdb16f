/*
 * Declares the view and presenter interfaces for a sliding-window device screen. The view gets
 * three outcomes for each of the open, close and pause commands: succeeded, failed with the
 * server's code and msg, and errored with no details. The presenter interface adds nothing to the
 * base one.
 */
package com.brirebex.smarthome.wifiapp.device.slidingwindow;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

public final class SlidingWindowContract {
    /**
     * View contract
     */
    public interface ViewContract extends DeviceContract.View {
        void onOpenSucceeded();

        void onOpenFailed(String code, String msg);

        void onOpenErrored();

        void onCloseSucceeded();

        void onCloseFailed(String code, String msg);

        void onCloseErrored();

        void onPauseSucceeded();

        void onPauseFailed(String code, String msg);

        void onPauseErrored();
    }

    /**
     * Presenter contract
     */
    public interface PresenterContract extends DeviceContract.Presenter {
    }
}
