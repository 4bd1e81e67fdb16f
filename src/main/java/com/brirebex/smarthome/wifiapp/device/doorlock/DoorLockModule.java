/*
 * Dagger module that hands the door-lock view, feed id and uuid to its base class and supplies
 * that view to the graph through getView.
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

import dagger.Module;
import dagger.Provides;

@Module
public final class DoorLockModule extends BaseDevicePresenter<DoorLockContract.DoorLockView> {

    public DoorLockModule(DoorLockContract.DoorLockView view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    @Provides
    final DoorLockContract.DoorLockView getView() {
        return mView;
    }
}
