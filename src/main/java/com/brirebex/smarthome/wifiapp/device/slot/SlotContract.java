/*
 * Groups the presenter and view contracts for the slot screen. The view adds success, error and
 * failure callbacks for both the open and the close command.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

public final class SlotContract {

    public interface Presenter extends DeviceContract.Presenter{

    }

    public interface View extends DeviceContract.View{

        void onCloseSuccess();

        void onCloseError(String error_code, String error_msg);

        void onCloseFailure();

        void onOpenError(String error_code, String error_msg);

        void onOpenSuccess();

        void onOpenFailure();
    }
}
