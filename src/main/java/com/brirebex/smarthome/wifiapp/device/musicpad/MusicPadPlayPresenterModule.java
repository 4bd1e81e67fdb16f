package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;

/**
 * MusicPadPlayPresenterImpl 所需依赖的提供 module
 *
 */
public final class MusicPadPlayPresenterModule extends BaseDevicePresenter<MusicPadPlayContract.MusicPadPlayView> {

    /**
     * Holds the view, feed id and uuid that the play factories hand to the presenter.
     */
    public MusicPadPlayPresenterModule(MusicPadPlayContract.MusicPadPlayView mView, long mFeedId, String mUUID) {
        super(mView, mFeedId, mUUID);
    }

    /**
     * Package-private so that MusicPadPlayViewFactory can read the stored view.
     */
    final MusicPadPlayContract.MusicPadPlayView getView() {
        return mView;
    }
}
