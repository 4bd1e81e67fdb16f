/*
 * Stores the view, feed id and device UUID given at construction, for presenters that serve one
 * device view.
 */
package com.brirebex.smarthome.wifiapp.device;

public class BaseDevicePresenter<V extends DeviceContract.View> {

    public long mFeedId;
    public String mUUID;

    protected final V mView;

    public BaseDevicePresenter(V view, long feedId, String uuid) {
        this.mView = view;
        this.mFeedId = feedId;
        this.mUUID = uuid;
    }


}
