/*
 * Holds the view, feed id and uuid handed to the curtain component; FeedIdProvider, UuidProvider
 * and ViewProvider read them back from here.
 */
package com.brirebex.smarthome.wifiapp.device.curtain;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

public final class CurtainModule extends BaseDevicePresenter<CurtainContract.View> {

    public CurtainModule(CurtainContract.View view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    /**
     * Package-private so that ViewProvider can read the stored view.
     */
    CurtainContract.View getView() {
        return mView;
    }
}
