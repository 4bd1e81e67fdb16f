package com.brirebex.smarthome.wifiapp.device.log;

import com.brirebex.smarthome.wifiapp.device.DeviceLogContracts;

/**
 * This specifies the contract between the view and the presenter.
 */
final class LogContract {

    /**
     * Both interfaces add nothing to DeviceLogContracts. They only give this screen its own types.
     */
    public interface LogPresenterContract extends DeviceLogContracts.LogsPresenter {
    }

    public interface LogViewContract extends DeviceLogContracts.LogsView {
    }
}
