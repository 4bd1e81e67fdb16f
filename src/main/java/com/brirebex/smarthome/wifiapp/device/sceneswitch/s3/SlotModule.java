/*
 * Holds the view, feed id and UUID for the S3 switch graph. FeedIdProvider, UuidProvider and
 * SlotViewProvider read these values from here.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

public final class SlotModule extends BaseDevicePresenter<SwitchS3Contract.View> {

    public SlotModule(SwitchS3Contract.View view, long mFeedId, String mUUID) {
        super(view, mFeedId, mUUID);
    }

    final SwitchS3Contract.View provideView() {
        return this.mView;
    }

}
