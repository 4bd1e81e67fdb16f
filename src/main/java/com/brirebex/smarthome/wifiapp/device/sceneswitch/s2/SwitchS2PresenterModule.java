/*
 * Supplies the SwitchS2 view to the component through provideView. The feed id held by the base
 * class is read directly by SwitchS2PresenterModule_ProvideFeedIdFactory.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

/**
 * Scene Presenter Module
 *
 */

public final class SwitchS2PresenterModule extends BaseDevicePresenter<SwitchS2Contract.View> {

    public SwitchS2PresenterModule(SwitchS2Contract.View view, long feedId, String mUUID) {
        super(view, feedId, mUUID);
    }

    final SwitchS2Contract.View provideView() {
        return mView;
    }


}
