/*
 * Defines the single-switch screen contract: the view gains success, failure (code and message)
 * and error callbacks for open and close, and the presenter adds nothing.
 */
package com.brirebex.smarthome.wifiapp.device.switches1;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

final class Switches1Contract {


    public interface View extends DeviceContract.View {

        void onCloseSuccess();

        void onCloseFailure(String code, String msg);

        void onCloseError();

        void onOpenFailure(String code, String msg);

        void onOpenSuccess();

        void onOpenError();

    }

    public interface Presenter extends DeviceContract.Presenter {

    }
}
