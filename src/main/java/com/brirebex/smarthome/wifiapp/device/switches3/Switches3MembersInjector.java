/*
 * Injects a Switches3Fragment: it rejects a null instance, runs the parent injector for
 * DeviceTimerBaseFragment members, then assigns the fragment's package-private presenter field
 * from the provider.
 */
package com.brirebex.smarthome.wifiapp.device.switches3;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class Switches3MembersInjector implements MembersInjector<Switches3Fragment> {
    private final MembersInjector<DeviceTimerBaseFragment> parentInjector;
    private final Provider<SlotPresenter> presenterProvider;

    private Switches3MembersInjector(
            MembersInjector<DeviceTimerBaseFragment> parentInjector,
            Provider<SlotPresenter> presenterProvider) {
        // These asserts are only checked when JVM assertions are enabled.
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(Switches3Fragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        parentInjector.injectMembers(instance);
        // Calls get once per injection, so each inject receives whatever instance the provider
        // returns at that moment.
        instance.presenter = presenterProvider.get();
    }

    public static MembersInjector<Switches3Fragment> create(
            MembersInjector<DeviceTimerBaseFragment> parentInjector,
            Provider<SlotPresenter> presenterProvider) {
        return new Switches3MembersInjector(parentInjector, presenterProvider);
    }
}
