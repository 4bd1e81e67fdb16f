/*
 * Injects a SceneSwitchPresenter's members by first delegating to the injector for its
 * StreamsLogPresenter base and then calling setupListeners, so listeners are set up only after the
 * inherited members are in place.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

import dagger.MembersInjector;

public final class SceneSwitchPresenter_MembersInjector implements MembersInjector<SceneSwitchPresenter> {
    private final MembersInjector<StreamsLogPresenter> deviceMembersInjector;

    private SceneSwitchPresenter_MembersInjector(
            MembersInjector<StreamsLogPresenter> deviceMembersInjector) {
        assert deviceMembersInjector != null;
        this.deviceMembersInjector = deviceMembersInjector;
    }

    @Override
    public void injectMembers(SceneSwitchPresenter instance) {
        // A null instance fails at once, before the base injector is reached.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        deviceMembersInjector.injectMembers(instance);

        instance.setupListeners();
    }

    public static MembersInjector<SceneSwitchPresenter> create(
            MembersInjector<StreamsLogPresenter> deviceMembersInjector) {
        return new SceneSwitchPresenter_MembersInjector(deviceMembersInjector);
    }
}
