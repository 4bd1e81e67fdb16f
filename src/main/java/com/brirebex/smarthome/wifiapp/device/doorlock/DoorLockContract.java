/*
 * Groups the door lock screen's presenter and view interfaces with a small data type for its
 * function entries; the presenter reports HTTP, network and command outcomes back through the view
 * callbacks.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

public final class DoorLockContract {

    /**
     * Plain holder pairing a function id with Android drawable and string resource ids; all fields
     * are public and mutable.
     */
    public static final class DoorLockFunctionItem {
        public int id;
        public int iconRes;
        public int nameRes;

        public DoorLockFunctionItem(int id, int iconRes, int nameRes) {
            this.id = id;
            this.iconRes = iconRes;
            this.nameRes = nameRes;
        }
    }

    /**
     * Second-password check, then the remote open.
     */
    public interface Presenter extends DeviceContract.Presenter {

        void checkExist();

        void checkSecondCode(String secondCode);

        void openDoorLock();
    }

    /**
     * This is the view type that DaggerDoorLockComponent hands to DoorLockPresenterFactory
     * through its view provider.
     */
    public interface DoorLockView extends DeviceContract.View {

        void showSecondPwdRequired();

        void showSecondCheckDialog();

        void showHttpError(String status, String msg);

        void showNetworkPoor();

        void onSecondCheckSuccess();

        void onSecondCheckFailure(String status, String msg);

        void showNetworkPoorForCommand();

        void showCommandSent();

        void showCommandFailure();

        void showCommandSendFailure();
    }
}
