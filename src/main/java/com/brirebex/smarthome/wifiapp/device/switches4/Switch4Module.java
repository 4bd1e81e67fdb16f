/*
 * Passes the view, feed id and uuid to its base class, from which the package's factories read
 * them as injection sources.
 */
package com.brirebex.smarthome.wifiapp.device.switches4;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

final class Switch4Module extends BaseDevicePresenter<Switches4Contract.Switches4View> {

    Switch4Module(Switches4Contract.Switches4View view, long feedId, String uuid){
        super(view, feedId, uuid);
    }

    final Switches4Contract.Switches4View getView() {
        return mView;
    }

}
