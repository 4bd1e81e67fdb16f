/*
 * Holds a view, feed id and UUID given at construction and returns the inherited mView, mFeedId
 * and mUUID through package-private accessors, which the VoicePresenterModule_Provide factories
 * call to supply those values.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

/**
 * 设备控制中心：语音
 */
public class VoicePresenterModule extends BaseDevicePresenter<VoiceConract.View> {

    public VoicePresenterModule(VoiceConract.View view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    long provideFeedId() {
        return mFeedId;
    }

    String provideUUID() {
        return mUUID;
    }

    VoiceConract.View provideDeviceConractView() {
        return mView;
    }


}
