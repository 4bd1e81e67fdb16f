/*
 * Completes a constructed SwitchPresenter: it rejects null, lets the DevicePresenter injector fill
 * the base class members, then calls setupListeners.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import dagger.MembersInjector;

public final class SwitchPresenterMembersInjector implements MembersInjector<SwitchPresenter> {
    private final MembersInjector<DevicePresenter> delegate;

    @Override
    public final void injectMembers(SwitchPresenter instance) {
        // A null instance fails here, before the delegate is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // This order keeps the base fields set before setupListeners runs on the same instance.
        delegate.injectMembers(instance);

        instance.setupListeners();

    }

    public static MembersInjector<SwitchPresenter> create(
            MembersInjector<DevicePresenter> delegate) {
        return new SwitchPresenterMembersInjector(delegate);
    }

    private SwitchPresenterMembersInjector(MembersInjector<DevicePresenter> delegate) {
        assert delegate != null;
        this.delegate = delegate;
    }
}
