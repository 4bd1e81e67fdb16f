package com.brirebex.smarthome.wifiapp.main.mycenter.set;

/**
 * Supplies the view, which is the activity, to the component.
 */
public final class SettingAboutModule {

    private SettingAboutContract.View2 view;

    public SettingAboutModule(SettingAboutContract.View2 view) {
        this.view = view;
    }

    /**
     * Package-private, and read through SettingAboutModule_ProvideViewFactory.
     */
    SettingAboutContract.View2 provideView() {
        return view;
    }


}
