/*
 * Declares the presenter and view roles for this screen. The presenter adds nothing to
 * DeviceContract.Presenter, and the view adds one callback that receives the stream log entries a
 * presenter has loaded.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsResponse;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;

import java.util.List;

final class SensorTempChartContract {

    /**
     * 控制器 presamenter
     */
    public interface Presenter extends DeviceContract.Presenter {
    }

    /**
     * MVP 控制器 view
     */
    public interface View extends DeviceContract.View {
        /**
         * 资源数据流日志回调
         * @param resultlist
         */
        void onDeviceStreamsLogs(List<GetDeviceStreamsLogsResponse.Resultlist> resultlist);
    }
}
