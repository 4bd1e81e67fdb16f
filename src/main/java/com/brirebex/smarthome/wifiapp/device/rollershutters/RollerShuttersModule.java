/*
 * Exposes the roller-shutter view to the injection graph. The view, feed id and uuid passed in are
 * stored by the superclass, and getView returns the stored view.
 */
package com.brirebex.smarthome.wifiapp.device.rollershutters;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

import dagger.Module;
import dagger.Provides;

@Module
public final class RollerShuttersModule extends BaseDevicePresenter<RollerShuttersContract.RollerShuttersViewContract> {

    public RollerShuttersModule(RollerShuttersContract.RollerShuttersViewContract view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    @Provides
    final RollerShuttersContract.RollerShuttersViewContract getView() {
        return mView;
    }
}
