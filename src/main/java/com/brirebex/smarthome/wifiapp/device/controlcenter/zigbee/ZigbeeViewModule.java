/*
 * Holds the Zigbee view together with its feed id and uuid through BaseDevicePresenter;
 * currentView exposes the view field mView to ZigbeeViewProvider within this package.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

public final class ZigbeeViewModule extends BaseDevicePresenter<ZigbeeContract.ZigbeeViewContract> {

    public ZigbeeViewModule(ZigbeeContract.ZigbeeViewContract view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    final ZigbeeContract.ZigbeeViewContract currentView() {
        return mView;
    }
}
