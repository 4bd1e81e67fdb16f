/*
 * Holds the view, feed id and uuid for the S4 screen through its base class, and exposes the view
 * to SwitchS4ViewFactory through the package-private getView().
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

public final class SwitchS4PresenterModule extends BaseDevicePresenter<SceneSwitchS4Contract.SwitchS4View> {

    public SwitchS4PresenterModule(SceneSwitchS4Contract.SwitchS4View view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    final SceneSwitchS4Contract.SwitchS4View getView() {
        return mView;
    }

}
