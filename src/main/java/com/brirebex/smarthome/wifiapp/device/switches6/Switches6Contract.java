/*
 * Declares the presenter and view contracts for the four-switch device screen. The presenter adds
 * nothing to the shared device presenter, while the view adds open and close callbacks for
 * switches 1 to 4.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

final class Switches6Contract {

    public interface Presenter extends DeviceContract.Presenter {
    }

    public interface View extends DeviceContract.View {
        /**
         * Each switch has six callbacks: Success when the command is accepted, Error with the
         * server's code and message, and Failure when no usable response arrived.
         */
        void openSwitch1Success();

        void openSwitch1Error(String msgCode, String msg);

        void openSwitch1Failure();

        void closeSwitch1Success();

        void closeSwitch1Error(String msgCode, String msg);

        void closeSwitch1Failure();

        void openSwitch2Success();

        void openSwitch2Error(String msgCode, String msg);

        void openSwitch2Failure();

        void closeSwitch2Success();

        void closeSwitch2Error(String msgCode, String msg);

        void closeSwitch2Failure();

        void openSwitch3Success();

        void openSwitch3Error(String msgCode, String msg);

        void openSwitch3Failure();

        void closeSwitch3Success();

        void closeSwitch3Error(String msgCode, String msg);

        void closeSwitch3Failure();

        void openSwitch4Success();

        void openSwitch4Error(String msgCode, String msg);

        void openSwitch4Failure();

        void closeSwitch4Success();

        void closeSwitch4Error(String msgCode, String msg);

        void closeSwitch4Failure();
    }
}
