package com.brirebex.smarthome.wifiapp.device.doorlock;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

public final class DoorLockContract {

    public static final class DoorLockFunctionItem {
        public int id;
        public int index;
        public int total;

        public DoorLockFunctionItem(int id, int index, int total) {
            this.id = id;
            this.index = index;
            this.total = total;
        }
    }

    /**
     * Adds nothing to DeviceContract.Presenter.
     */
    public interface Presenter extends DeviceContract.Presenter {

    }

    /**
     * This is the view type that DoorLockComponentBuilder hands to DoorLockPresenterFactory
     * through its view provider.
     */
    public interface DoorLockView extends DeviceContract.View2 {

        void showLoading();

        void showResult(String tip, String result);

        void dismissLoading();

        void showWarning(String tip, String result);

        void showEmpty();

        void onDataLoaded();

        void onRefreshStart();

        void onRefreshEnd();

        void showNoNetwork();

        void closeView();
    }
}
