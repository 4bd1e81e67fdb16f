/*
 * Fills in the presenter of a MusicPadPlayActivity. The BaseActivity injector runs first, and then
 * the field gets a MusicPadPlayPresenterImpl from presenterProvider. MusicPadPlayComponentImpl
 * builds it with a no-op parent, so in that setup only the presenter is set.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.base.BaseActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * MusicPadPlayActivity 的注入类
 *
 */
public final class MusicPadPlayActivityMembersInjector implements MembersInjector<MusicPadPlayActivity> {

    private final MembersInjector<BaseActivity> parentInjector;
    private final Provider<MusicPadPlayPresenterImpl> presenterProvider;

    private MusicPadPlayActivityMembersInjector(MembersInjector<BaseActivity> parentInjector, Provider<MusicPadPlayPresenterImpl> presenterProvider) {
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(MusicPadPlayActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        parentInjector.injectMembers(instance);
        // With MusicPadPlayPresenterFactory behind the provider, every injection builds a new
        // presenter, and that presenter's listeners are already registered.
        instance.presenter = presenterProvider.get();
    }

    public static MembersInjector<MusicPadPlayActivity> create(MembersInjector<BaseActivity> parentInjector, Provider<MusicPadPlayPresenterImpl> presenterProvider) {
        return new MusicPadPlayActivityMembersInjector(parentInjector, presenterProvider);
    }
}
