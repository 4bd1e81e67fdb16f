package com.brirebex.smarthome.wifiapp.device.switches1;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

import dagger.Module;
import dagger.Provides;

@Module
final class Switches1PresenterModule extends BaseDevicePresenter<Switches1Contract.View2> {

    Switches1PresenterModule(Switches1Contract.View2 view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    /**
     * Returns the view given to the constructor. A null view makes the provider throw.
     */
    @Provides
    final Switches1Contract.View2 provideView() {
        return mView;
    }

}
