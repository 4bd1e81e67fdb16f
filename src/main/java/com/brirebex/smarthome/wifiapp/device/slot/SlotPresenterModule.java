/*
 * Holds the view, feed id and uuid for one slot screen. The view is offered through provideView(),
 * while the id and uuid factories read the module's fields directly.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

import dagger.Module;
import dagger.Provides;

@Module
public final class SlotPresenterModule extends BaseDevicePresenter<SlotContract.View> {

    public SlotPresenterModule(SlotContract.View view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    @Provides
    final SlotContract.View provideView() {
        return mView;
    }

}
