package com.brirebex.smarthome.wifiapp.device.slidingwindow;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

public final class SlidingWindowContract {
    /**
     * View contract
     */
    public interface ViewContract extends DeviceContract.View2 {
        /**
         * Each command N has three callbacks: Succeeded when the response reports success, Failed
         * with its code and msg otherwise, and Errored when the request throws.
         */
        void onCommand1Succeeded();

        void onCommand1Failed(String code, String msg);

        void onCommand1Errored();

        void onCommand2Succeeded();

        void onCommand2Failed(String code, String msg);

        void onCommand2Errored();

        void onCommand3Succeeded();

        void onCommand3Failed(String code, String msg);

        void onCommand3Errored();
    }

    /**
     * Presenter contract
     */
    public interface PresenterContract extends DeviceContract.Presenter {
    }
}
