/*
 * Holds the screen's view and returns it, so the view can be supplied to the presenter.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter.set;

public final class SettingAboutModule {

    private SettingAboutContract.View view;

    public SettingAboutModule(SettingAboutContract.View view) {
        this.view = view;
    }

    SettingAboutContract.View provideView() {
        return view;
    }


}
