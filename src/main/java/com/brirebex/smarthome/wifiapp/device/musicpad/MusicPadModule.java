/*
 * Holds the view, feed id and uuid of one music pad screen by passing them to the
 * BaseDevicePresenter constructor, and exposes the stored view to same-package factories through
 * getView.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;
import com.brirebex.smarthome.wifiapp.device.musicpad.MusicPadUtil.MusicPadView;

/**
 * 音乐板module
 */
public final class MusicPadModule extends BaseDevicePresenter<MusicPadView> {

    public MusicPadModule(MusicPadView view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    /**
     * Package-private accessor that MusicPadViewFactory uses to supply the view.
     */
    MusicPadView getView() {
        return mView;
    }

}
