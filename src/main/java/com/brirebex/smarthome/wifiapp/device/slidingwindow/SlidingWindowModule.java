/*
 * Holds the view, feed id and UUID for the component. The three provide factories read mFeedId,
 * mUUID and getView() from it each time they are asked.
 */
package com.brirebex.smarthome.wifiapp.device.slidingwindow;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

public final class SlidingWindowModule extends BaseDevicePresenter<SlidingWindowContract.ViewContract> {

    public SlidingWindowModule(SlidingWindowContract.ViewContract mView, long mFeedId, String mUUID) {
        super(mView, mFeedId, mUUID);
    }

    /**
     * Package-private so that SlidingWindowModuleProvideViewFactory can reach the view.
     */
    final SlidingWindowContract.ViewContract getView() {
        return mView;
    }
}
