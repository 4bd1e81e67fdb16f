package com.brirebex.smarthome.wifiapp.device.switches2;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the module's stored view as the View2 that the presenter receives.
 */
@Module
final class SlotViewModule extends BaseDevicePresenter<Switches2Contract.View2> {

    SlotViewModule(Switches2Contract.View2 view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    @Provides
    final Switches2Contract.View2 provideView() {
        return mView;
    }

}
