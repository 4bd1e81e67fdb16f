/*
 * Fills in the presenter field of a MusicPadFragment. It runs the DeviceTimerBaseFragment injector
 * first, then assigns a presenter taken from presenterProvider at that call. MusicPadComponentImpl
 * creates it with a no-op parent and its own presenterProvider.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MusicPadFragmentMembersInjector implements MembersInjector<MusicPadFragment> {
    private final Provider<MusicPadPresenter> presenterProvider;
    private final MembersInjector<DeviceTimerBaseFragment> parentInjector;

    private MusicPadFragmentMembersInjector(MembersInjector<DeviceTimerBaseFragment> parentInjector,
                                           Provider<MusicPadPresenter> presenterProvider) {
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(MusicPadFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The parent runs first so that base-class fields are set before this class's field. The
        // presenter is fetched on every call, so injecting the same fragment twice asks the
        // provider twice.
        parentInjector.injectMembers(instance);
        instance.presenter = presenterProvider.get();
    }

    public static MembersInjector<MusicPadFragment> create(
            MembersInjector<DeviceTimerBaseFragment> parentInjector,
            Provider<MusicPadPresenter> presenterProvider)  {
        return new MusicPadFragmentMembersInjector(parentInjector, presenterProvider);
    }
}
