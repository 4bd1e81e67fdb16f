/*
 * Carries the cooker view, feed id and uuid into the dependency graph by passing them to the
 * BaseDevicePresenter constructor. The three CookerModule_Provide factories read mFeedId, mUUID
 * and getView() from it.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;
import com.brirebex.smarthome.wifiapp.device.cooker.CookerContract.CookerContractView;

public final class CookerModule extends BaseDevicePresenter<CookerContractView> {

    public CookerModule(CookerContractView view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    final CookerContractView getView() {
        return mView;
    }
}
