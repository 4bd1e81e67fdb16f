/*
 * Groups the cooker's view and presenter interfaces. The view adds state, server-error and
 * request-failure callbacks to DeviceContract.View. The presenter adds nothing to
 * DeviceContract.Presenter.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

public final class CookerContract {

    public interface CookerContractView extends DeviceContract.View {
        //更新UI
        void showState(int powerSwitch, int mode, int level);

        // 服务器消息提示
        void showError(String code, String msg);

        // 网络请求失败
        void showRequestFailed();
    }

    public interface CookerContractPresenter extends DeviceContract.Presenter {
    }
}
