/*
 * Declares the two sides of the two-gang switch screen: the presenter's commands for each channel
 * and the callbacks it reports back to the view.
 */
package com.brirebex.smarthome.wifiapp.device.switches2;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

final class Switches2Contract {

    /**
     * Each command has three outcomes: Success, Failure carrying a server error code and detail,
     * and Error for a request that did not complete.
     */
    public interface View extends DeviceContract.View {

        void onRenameSuccess();

        void onRenameFailure(String errorCode, String errorDetail);

        void onRenameError();

        void onSwitch1OpenSuccess();

        void onSwitch1OpenFailure(String errorCode, String errorDetail);

        void onSwitch1OpenError();

        void onSwitch1CloseSuccess();

        void onSwitch1CloseFailure(String errorCode, String errorDetail);

        void onSwitch1CloseError();

        void onSwitch2OpenSuccess();

        void onSwitch2OpenFailure(String errorCode, String errorDetail);

        void onSwitch2OpenError();

        void onSwitch2CloseSuccess();

        void onSwitch2CloseFailure(String errorCode, String errorDetail);

        void onSwitch2CloseError();

        void showName1(String speechKey);

        void showName2(String speechKey);

    }

    /**
     * isPower1On and isPower2On give the starting state that the fragment draws when its view is
     * created.
     */
    public interface Presenter extends DeviceContract.Presenter {

        void turnOnPower1();

        void turnOffPower1();

        boolean isPower1On();

        void turnOnPower2();

        void turnOffPower2();

        boolean isPower2On();

        void loadSpeechKeys(String mac);

        /**
         * The fragment calls this with the device id, the new name and the channel's stream id, in
         * that order.
         */
        void saveSpeechKey(String keyStreamid, String keyAlias, String keyValue);
    }
}
