/*
 * Fills a Switches2Fragment: it runs the supertype injector first, then assigns the fragment's
 * presenter field from the provider. The component creates it through create, with a no-op
 * supertype injector.
 */
package com.brirebex.smarthome.wifiapp.device.switches2;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class Switches2Fragment_MembersInjector implements MembersInjector<Switches2Fragment> {

    private final MembersInjector<DeviceTimerBaseFragment> supertypeInjector;
    private final Provider<SlotPresenter> presenterProvider;

    @Override
    public void injectMembers(Switches2Fragment instance) {
        // Fails fast with a NullPointerException instead of running the supertype injector on
        // null.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base-class members are injected before the subclass field, following Dagger's
        // supertype-first order.
        supertypeInjector.injectMembers(instance);
        // Calls the provider on each injection, so injecting the same fragment twice replaces the
        // field with whatever the provider returns then.
        instance.presenter = presenterProvider.get();
    }

    private Switches2Fragment_MembersInjector(
            MembersInjector<DeviceTimerBaseFragment> supertypeInjector,
            Provider<SlotPresenter> presenterProvider) {
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<Switches2Fragment> create(
            MembersInjector<DeviceTimerBaseFragment> supertypeInjector,
            Provider<SlotPresenter> presenterProvider) {
        return new Switches2Fragment_MembersInjector(supertypeInjector, presenterProvider);
    }
}
