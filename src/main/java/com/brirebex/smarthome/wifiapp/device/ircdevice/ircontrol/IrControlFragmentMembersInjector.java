/*
 * Dagger members injector for IrControlFragment. It first runs the base fragment injector, then
 * assigns commandSender from the presenter provider. create builds it from those two sources, and
 * injectMembers throws NullPointerException on a null instance before anything is injected.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol;

import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class IrControlFragmentMembersInjector implements MembersInjector {
    private final MembersInjector<BaseFragment> membersInjector;
    private final Provider<IrDevicePresenter> presenterProvider;

    @Override
    public void injectMembers(Object instance) {
        IrControlFragment irControlFragment = (IrControlFragment) instance;
        if (irControlFragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        this.membersInjector.injectMembers(irControlFragment);
        // A new presenter is requested from the provider on each injection; this is the only place
        // commandSender is assigned.
        irControlFragment.commandSender = this.presenterProvider.get();
    }

    private IrControlFragmentMembersInjector(MembersInjector<BaseFragment> membersInjector, Provider<IrDevicePresenter> presenterProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<IrControlFragment> create(MembersInjector<BaseFragment> membersInjector, Provider<IrDevicePresenter> presenterProvider) {
        return new IrControlFragmentMembersInjector(membersInjector, presenterProvider);
    }
}
