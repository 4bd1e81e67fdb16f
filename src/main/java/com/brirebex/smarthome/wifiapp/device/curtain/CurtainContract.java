/*
 * Defines the curtain screen's view and presenter contracts: the view gets one success, failure
 * and error callback for each of the open, close and pause commands.
 */
package com.brirebex.smarthome.wifiapp.device.curtain;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

/**
 * 窗帘
 */
public final class CurtainContract {

    public interface View extends DeviceContract.View {

        void onPauseSuccess();

        /**
         * CurtainPresenter passes the code and msg fields of a reply that came back but did not
         * report success.
         */
        void onPauseFailure(String code, String msg);

        void onPauseError();

        void onCloseSuccess();

        void onCloseFailure(String code, String msg);

        void onCloseError();

        void onOpenSuccess();

        void onOpenFailure(String code, String msg);

        void onOpenError();

    }

    public interface Presenter extends DeviceContract.Presenter {

    }

}
