/*
 * Holds the screen's view so the component can hand it to the presenter through provideView.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

public final class DeviceSharePresenterModule {
    private final DeviceShareContract.View view;

    public DeviceSharePresenterModule(DeviceShareContract.View view) {
        this.view = view;
    }

    final DeviceShareContract.View provideView() {
        return this.view;
    }

}
