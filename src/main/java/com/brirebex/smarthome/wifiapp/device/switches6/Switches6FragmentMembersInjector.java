/*
 * Injects Switches6Fragment by running the parent DeviceTimerBaseFragment injector first and then
 * setting the presenter field from a provider.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Switches6FragmentMembersInjector implements MembersInjector<Switches6Fragment> {
    private final MembersInjector<DeviceTimerBaseFragment> parentMembersInjector;

    private final Provider<SwitchPresenter> switches1PresenterProvider;

    private Switches6FragmentMembersInjector(
            MembersInjector<DeviceTimerBaseFragment> parentMembersInjector,
            Provider<SwitchPresenter> switches1PresenterProvider) {
        assert parentMembersInjector != null;
        this.parentMembersInjector = parentMembersInjector;
        assert switches1PresenterProvider != null;
        this.switches1PresenterProvider = switches1PresenterProvider;
    }

    @Override
    public void injectMembers(Switches6Fragment instance) {
        // A null fragment is rejected before any injection takes place.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Parent members come first; the presenter assignment then comes from a fresh provider
        // get() on every injectMembers call.
        parentMembersInjector.injectMembers(instance);
        instance.presenter = switches1PresenterProvider.get();
    }

    public static MembersInjector<Switches6Fragment> create(
            MembersInjector<DeviceTimerBaseFragment> parentMembersInjector,
            Provider<SwitchPresenter> switches1PresenterProvider) {
        return new Switches6FragmentMembersInjector(
                parentMembersInjector, switches1PresenterProvider);
    }
}
