/*
 * Defines the contract between the four-channel switch screen and its presenter. For each channel,
 * 1 to 4, and each direction, the view receives three callbacks: success, an error carrying a code
 * and message, and a send failure. It also gets per-channel name setters and rename results. The
 * presenter exposes on/off commands, state queries per channel, and speech-key fetch and update
 * keyed by device id.
 */
package com.brirebex.smarthome.wifiapp.device.switches4;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

final class Switches4Contract {
    public interface Switches4View extends DeviceContract.View {

        void onSwitch1CloseSuccess();

        void onSwitch1CloseError(String errcode, String errmsg);

        void onSwitch1CloseSendFailure();

        void onSwitch1OpenSuccess();

        void onSwitch1OpenError(String errcode, String errmsg);

        void onSwitch1OpenSendFailure();

        void onSwitch2CloseSuccess();

        void onSwitch2CloseError(String errcode, String errmsg);

        void onSwitch2CloseSendFailure();

        void onSwitch2OpenSuccess();

        void onSwitch2OpenError(String errcode, String errmsg);

        void onSwitch2OpenSendFailure();

        void onSwitch3CloseSuccess();

        void onSwitch3CloseError(String errcode, String errmsg);

        void onSwitch3CloseSendFailure();

        void onSwitch3OpenSuccess();

        void onSwitch3OpenError(String errcode, String errmsg);

        void onSwitch3OpenSendFailure();

        void onSwitch4CloseSuccess();

        void onSwitch4CloseError(String errcode, String errmsg);

        void onSwitch4CloseSendFailure();

        void onSwitch4OpenSuccess();

        void onSwitch4OpenError(String errcode, String errmsg);

        void onSwitch4OpenSendFailure();

        void setSwitch1Name(String name);

        void setSwitch2Name(String name);

        void setSwitch3Name(String name);

        void setSwitch4Name(String name);

        void onSetNameSuccess();

        void onSetNameError(String errcode, String errmsg);

        void onSetNameFailure();
    }

    /**
     * Adds no methods of its own; it only places Switches4Presenter under
     * DeviceContract.Presenter.
     */
    public interface Presenter extends DeviceContract.Presenter {

    }

    /**
     * What the four-channel presenter offers the fragment.
     */
    public interface Switches4Presenter extends Presenter {
        void turnOn1();

        void turnOff1();

        /**
         * The fragment reads these in onViewCreated to draw each channel's initial image, text and
         * tag.
         */
        boolean isOn1();

        void turnOn2();

        void turnOff2();

        boolean isOn2();

        void turnOn3();

        void turnOff3();

        boolean isOn3();

        void turnOn4();

        void turnOff4();

        boolean isOn4();

        /**
         * Called by the fragment from onResume, with the id read from its "deviceid" argument.
         */
        void fetchSpeechKeys(String deviceId);

        /**
         * The fragment passes the name typed into the rename dialog as keyAlias and that channel's
         * PlugPowerSwitch stream id as keyStreamId.
         */
        void setSpeechKey(String deviceId, String keyAlias, String keyStreamId);
    }
}
