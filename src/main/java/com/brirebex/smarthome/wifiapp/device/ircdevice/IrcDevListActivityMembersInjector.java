/*
 * Fills an IrcDevListActivity's injected fields. The BaseActivity injector runs first, then
 * presenter is taken from its provider. Instances come only from create, with both dependencies
 * checked by asserts.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import com.brirebex.smarthome.base.BaseActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class IrcDevListActivityMembersInjector implements MembersInjector<IrcDevListActivity> {

    private final MembersInjector<BaseActivity> baseInjector;

    private final Provider<IrDevicePresenter> presenterProvider;

    @Override
    public final void injectMembers(IrcDevListActivity instance) {
        // Injecting into null fails at once with a descriptive exception instead of inside a
        // delegate.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base class fields are injected before the activity's own presenter field.
        baseInjector.injectMembers(instance);
        instance.presenter = presenterProvider.get();
    }

    private IrcDevListActivityMembersInjector(MembersInjector<BaseActivity> baseInjector,
                                              Provider<IrDevicePresenter> presenterProvider) {
        // These asserts run only when assertions are enabled. Otherwise a null dependency shows up
        // later, inside injectMembers.
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<IrcDevListActivity> create(MembersInjector<BaseActivity> baseInjector,
                                                             Provider<IrDevicePresenter> presenterProvider) {
        return new IrcDevListActivityMembersInjector(baseInjector, presenterProvider);
    }

}
