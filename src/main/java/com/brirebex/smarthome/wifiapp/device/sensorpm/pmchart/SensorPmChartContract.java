package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsResponse;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;

import java.util.List;

/**
 * PM 曲线页面的 View 接口与 Presenter 接口。
 */
final class SensorPmChartContract {

    /**
     * onStreamLogsLoaded is called only when the response is successful and its resultlist is non-null. An
     * empty list is still passed through.
     */
    public interface View extends DeviceContract.View {
        // 显示查询到的设备数据流日志
        void onStreamLogsLoaded(List<GetDeviceStreamsLogsResponse.Resultlist> logs);
    }

    /**
     * Adds nothing to DeviceContract.Presenter. The log query is exposed on SensorPmChartPresenter
     * itself.
     */
    public interface Presenter extends DeviceContract.Presenter {

    }
}
