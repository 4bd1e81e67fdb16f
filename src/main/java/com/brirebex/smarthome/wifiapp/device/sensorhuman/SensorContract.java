/*
 * Groups the view and presenter interfaces for this sensor screen; both only extend the shared log
 * contracts and add no methods of their own.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import com.brirebex.smarthome.wifiapp.device.DeviceLogContracts;

final class SensorContract {

    public interface SensorView extends DeviceLogContracts.LogsView {

    }

    public interface SensorPresenter extends DeviceLogContracts.LogsPresenter {

    }
}
