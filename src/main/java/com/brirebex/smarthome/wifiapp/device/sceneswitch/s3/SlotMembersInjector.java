/*
 * Completes a SlotPresenter after construction. It first runs the injector for the
 * StreamsLogPresenter members, then calls setupListeners, so setupListeners always runs after the
 * base members are filled.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

import dagger.MembersInjector;

public final class SlotMembersInjector implements MembersInjector<SlotPresenter> {
    private final MembersInjector<StreamsLogPresenter> membersInjector;

    private SlotMembersInjector(MembersInjector<StreamsLogPresenter> membersInjector) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override public void injectMembers(SlotPresenter instance) {
        // A null instance fails with NullPointerException before either step runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        membersInjector.injectMembers(instance);
        instance.setupListeners();
    }

    public static MembersInjector<SlotPresenter> create(MembersInjector<StreamsLogPresenter> membersInjector) {
        return new SlotMembersInjector(membersInjector);
    }
}
