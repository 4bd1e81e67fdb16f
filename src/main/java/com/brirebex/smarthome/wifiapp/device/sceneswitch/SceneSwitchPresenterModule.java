package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

/**
 * Dagger module that passes the view, feed id and uuid to {@link SceneSwitchPresenter}.
 */
public final class SceneSwitchPresenterModule extends BaseDevicePresenter<SceneSwitchContract.View> {

    /**
     * The view, feed id and uuid are held through the base class. The provide factories read them
     * back as mView, mFeedId and mUUID.
     */
    public SceneSwitchPresenterModule(SceneSwitchContract.View view, long feedId, String uuid){
        super(view, feedId, uuid);
    }

    final SceneSwitchContract.View provideView() {
        return mView;
    }

}
