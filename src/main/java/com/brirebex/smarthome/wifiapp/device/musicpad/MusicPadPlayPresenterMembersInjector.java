/*
 * Finishes a newly constructed MusicPadPlayPresenterImpl. It runs the DevicePresenter injector and
 * then calls setupListeners, so listeners are registered only after both construction and parent
 * injection.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.wifiapp.device.DevicePresenter;
import dagger.MembersInjector;

/**
 * MusicPadPlayPresenterImpl 的注入类
 *
 */
public final class MusicPadPlayPresenterMembersInjector implements MembersInjector<MusicPadPlayPresenterImpl> {

    private final MembersInjector<DevicePresenter> parentInjector;

    private MusicPadPlayPresenterMembersInjector(MembersInjector<DevicePresenter> parentInjector) {
        assert parentInjector != null;
        this.parentInjector = parentInjector;
    }

    @Override
    public void injectMembers(MusicPadPlayPresenterImpl instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // MusicPadPlayComponentImpl passes a no-op parent here, so in that setup the listener
        // registration is the only effect.
        parentInjector.injectMembers(instance);
        //指定后再注册监听
        instance.setupListeners();
    }

    public static MembersInjector<MusicPadPlayPresenterImpl> create(MembersInjector<DevicePresenter> parentInjector) {
        return new MusicPadPlayPresenterMembersInjector(parentInjector);
    }
}
