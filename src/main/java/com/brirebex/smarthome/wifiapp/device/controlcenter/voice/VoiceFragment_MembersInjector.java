/*
 * Injects a VoiceFragment in two steps. It first runs the injector of DeviceTimerBaseFragment,
 * then sets mVoicePresenter from the provider; create is a static factory that builds this
 * injector from those two parts.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

public final class VoiceFragment_MembersInjector implements MembersInjector<VoiceFragment> {
    private final MembersInjector<DeviceTimerBaseFragment> supertypeInjector;
    private final Provider<VoicePresenter> mVoicePresenterProvider;

    public VoiceFragment_MembersInjector(MembersInjector<DeviceTimerBaseFragment> supertypeInjector, Provider<VoicePresenter> mVoicePresenterProvider) {
        this.supertypeInjector = supertypeInjector;
        this.mVoicePresenterProvider = mVoicePresenterProvider;
    }

    @Override
    public final void injectMembers(VoiceFragment instance) {
        // A null instance fails before any field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The parent's fields are injected first, then the presenter. Each call takes a new get()
        // from the provider, so whether the presenter is shared depends on that provider.
        supertypeInjector.injectMembers(instance);
        instance.mVoicePresenter = mVoicePresenterProvider.get();
    }

    public static MembersInjector<VoiceFragment> create(MembersInjector<DeviceTimerBaseFragment> supertypeInjector, Provider<VoicePresenter> mVoicePresenterProvider) {
        return new VoiceFragment_MembersInjector(supertypeInjector, mVoicePresenterProvider);
    }
}
