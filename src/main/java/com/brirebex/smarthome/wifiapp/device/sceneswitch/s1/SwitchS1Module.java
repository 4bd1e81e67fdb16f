/*
 * Holds the view, feed id and uuid that the S1 component provides by passing them to the
 * BaseDevicePresenter constructor; the provide factories read them back from the inherited fields.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

public final class SwitchS1Module extends BaseDevicePresenter<SwitchS1Contract.SwitchS1ContractView> {

    public SwitchS1Module(SwitchS1Contract.SwitchS1ContractView view, long feedId, String UUID) {
        super(view, feedId, UUID);
    }

    final SwitchS1Contract.SwitchS1ContractView provideView() {
        return mView;
    }
}
