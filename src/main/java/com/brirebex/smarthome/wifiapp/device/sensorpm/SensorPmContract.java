/*
 * Pairs the view and presenter interfaces of this package; neither adds members to its
 * DeviceContract parent.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

public final class SensorPmContract {

    public interface View extends DeviceContract.View {

    }

    public interface Presenter extends DeviceContract.Presenter {

    }
}
