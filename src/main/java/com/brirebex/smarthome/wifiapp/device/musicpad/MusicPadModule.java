package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.wifiapp.device.BaseDevicePresenter;
import com.brirebex.smarthome.wifiapp.device.musicpad.MusicPadContract.MusicPadViewContract;

/**
 * 音乐板module
 */
public final class MusicPadModule extends BaseDevicePresenter<MusicPadViewContract> {

    /**
     * Holds the view, feed id and uuid that the factories in this package read back.
     */
    public MusicPadModule(MusicPadViewContract view, long feedId, String uuid) {
        super(view, feedId, uuid);
    }

    /**
     * Package-private accessor that MusicPadViewFactory2 uses to supply the view.
     */
    MusicPadViewContract getView() {
        return mView;
    }

}
