/*
 * Holds the view given at construction and returns it from provideView for the injection graph.
 */
package com.brirebex.smarthome.wifiapp.user.update;

public final class UpdatePresenterModule {

    private UpdateContract.UpdateView view;

    public UpdatePresenterModule(UpdateContract.UpdateView view) {
        this.view = view;
    }

    UpdateContract.UpdateView provideView() {
        return view;
    }
}
