package com.brirebex.smarthome.wifiapp.share.deviceshare;

/**
 * Holds the view handed to the presenter. provideView must not return null, or the factory throws
 * on get().
 */
public final class DeviceSharePresenterModule {
    private final DeviceShareContract.View2 view;

    public DeviceSharePresenterModule(DeviceShareContract.View2 view) {
        this.view = view;
    }

    final DeviceShareContract.View2 provideView() {
        return this.view;
    }

}
