package com.brirebex.smarthome.wifiapp.device.switches2;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the module's stored view as the View that the presenter receives.
 */
@Module
final class SlotViewModule extends BaseDevicePresenter<Switches2Contract.View> {

    SlotViewModule(Switches2Contract.View view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    @Provides
    final Switches2Contract.View provideView() {
        return mView;
    }

}
