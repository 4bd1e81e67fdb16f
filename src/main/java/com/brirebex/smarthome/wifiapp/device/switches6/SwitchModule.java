/*
 * Carries a view, feed id and uuid through the base presenter constructor so that the factories in
 * this package can read them back from one module instance.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

/**
 * switches
 */
final class SwitchModule extends BaseDevicePresenter<Switches6Contract.View>{

    SwitchModule(Switches6Contract.View view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    final Switches6Contract.View getView() {
        return mView;
    }
}
