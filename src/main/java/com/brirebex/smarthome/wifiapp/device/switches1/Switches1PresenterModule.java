/*
 * Dagger module built per fragment with its view, feed id and uuid. provideView returns the
 * inherited mView, and the sibling factories read mFeedId and mUUID directly.
 */
package com.brirebex.smarthome.wifiapp.device.switches1;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

import dagger.Module;
import dagger.Provides;

@Module
final class Switches1PresenterModule extends BaseDevicePresenter<Switches1Contract.View> {

    Switches1PresenterModule(Switches1Contract.View view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    @Provides
    final Switches1Contract.View provideView() {
        return mView;
    }

}
