/*
 * Holds the view, feed id and uuid for the three-outlet screen through its parent, for
 * UuidProvider, FeedIdProvider and ViewProvider to read.
 */
package com.brirebex.smarthome.wifiapp.device.switches3;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

/**
 * 模块
 *
 * @see SlotPresenter
 */
final class Switches3Module extends BaseDevicePresenter<Switches3Contract.View> {

    Switches3Module(Switches3Contract.View view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    //向Dagger提供View对象，需要实现Contract.Presenter接口的对象都需要提供
    final Switches3Contract.View provideView() {
        return mView;
    }
}
