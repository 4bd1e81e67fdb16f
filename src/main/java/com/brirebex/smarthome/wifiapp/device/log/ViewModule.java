/*
 * Keeps the view, feed id and uuid through BaseDevicePresenter so the sibling factories can read
 * them. getView exposes the inherited mView to ViewFactory.
 */
package com.brirebex.smarthome.wifiapp.device.log;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

final class ViewModule extends BaseDevicePresenter<LogContract.LogViewContract> {

    ViewModule(LogContract.LogViewContract view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    final LogContract.LogViewContract getView() {
        return mView;
    }
}
