/*
 * Defines the contract for a paged device-log screen. The presenter starts page loads, reports
 * when paging has ended and exposes the device's UUIDA. The view receives each page, failure or
 * error, tagged with the day offset and page index it was requested for.
 */
package com.brirebex.smarthome.wifiapp.device;

import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsResponse;
import com.brirebex.smarthome.device.uuida.UUIDA;

import java.util.List;

/**
 * 设备相关View与Presenter的契约类
 */

public final class DeviceLogContracts {

    public interface LogsView extends DeviceContract.View {

        /** 网络返回成功的响应 */
        void onLogsLoaded(int dayOffset, int pageIndex, List<GetDeviceStreamsLogsResponse.Resultlist> resultlist);

        /** 网络返回失败的响应 */
        void onLogsFailed(int dayOffset, int pageIndex, String code, String msg);

        /** 网络返回错误 */
        void onLogsError(int dayOffset, int pageIndex, Throwable e);

    }

    public interface LogsPresenter extends DeviceContract.Presenter {

        boolean loadLogs(boolean newPage);

        /** 相当于边界判断：是否没有更多数据了 */
        boolean isNoMoreData();

        UUIDA getUUIDA();

    }

}
