package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

import com.brirebex.smarthome.wifiapp.device.DeviceLogContracts;

/**
 * This specifies the contract between the view and the presenter.
 */
final class SensorGasLELContract {

    /**
     * Add nothing to the shared log contracts; the gas screen uses only LogsView and LogsPresenter
     * methods.
     */
    public interface View extends DeviceLogContracts.LogsView{
    }

    public interface Presenter extends DeviceLogContracts.LogsPresenter {
    }
}
