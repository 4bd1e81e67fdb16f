/*
 * Pairs the screen contract for a three-channel switch: Presenter carries the commands (turn each
 * channel on or off, query its state, load and set speech keys), and View receives the outcomes.
 * Each channel and direction has three outcomes: Success, Error with a code and message, and
 * Failure with none. setDeviceName1 to setDeviceName3 show channel names, and Switches3Fragment
 * implements View.
 */
package com.brirebex.smarthome.wifiapp.device.switches3;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

final class Switches3Contract {

    public interface View extends DeviceContract.View {

        /**
         * 关开关1
         */
        void onSwitch1CloseSuccess();

        /**
         * Error variants carry a code and message from the response; Failure variants carry
         * nothing.
         */
        void onSwitch1CloseError(String code, String msg);

        void onSwitch1CloseFailure();

        /**
         * 开开关1
         */
        void onSwitch1OpenSuccess();

        void onSwitch1OpenError(String code, String msg);

        void onSwitch1OpenFailure();

        /**
         * 关开关2
         */
        void onSwitch2CloseSuccess();

        void onSwitch2CloseError(String code, String msg);

        void onSwitch2CloseFailure();

        /**
         * 开开关2
         */
        void onSwitch2OpenSuccess();

        void onSwitch2OpenError(String code, String msg);

        void onSwitch2OpenFailure();

        /**
         * 关开关3
         */
        void onSwitch3CloseSuccess();

        void onSwitch3CloseError(String code, String msg);

        void onSwitch3CloseFailure();

        /**
         * 开开关3
         */
        void onSwitch3OpenSuccess();

        void onSwitch3OpenError(String code, String msg);

        void onSwitch3OpenFailure();

        void onSetNameSuccess();

        void onSetNameError(String code, String msg);

        void onSetNameFailure();

        /**
         * In Switches3Fragment a null or empty name shows a no-name placeholder.
         */
        void setDeviceName1(String name);

        void setDeviceName2(String name);

        void setDeviceName3(String name);
    }

    /**
     * On/off and state of each channel, and the channel names (speech keys).
     */
    public interface Presenter extends DeviceContract.Presenter {

        void turnPower1On();

        void turnPower1Off();

        boolean isPower1On();

        void turnPower2On();

        void turnPower2Off();

        boolean isPower2On();

        void turnPower3On();

        void turnPower3Off();

        boolean isPower3On();

        /**
         * Switches3Fragment passes its device id from the arguments as scenesid.
         */
        void loadSpeechKeys(String scenesid);

        /**
         * The fragment passes the name the user typed as alias and the chosen channel's stream id
         * as streamid.
         */
        void setSpeechKey(String scenesid, String alias, String streamid);
    }

}
