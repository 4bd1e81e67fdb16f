/*
 * Presenter for a device's voice control screen that adds nothing to DevicePresenter's behaviour
 * beyond keeping a narrowed reference to its view and logging. The constructor passes every
 * argument to the superclass, and setupListeners is called by VoicePresenter_MembersInjector after
 * the inherited members are injected.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;
import com.brirebex.smarthome.wifiapp.UserSession;

public class VoicePresenter extends DevicePresenter implements VoiceConract.Presenter {

    public static final String TAG = VoicePresenter.class.getName();

    /**
     * Same object handed to the superclass as its view, kept here under the VoiceConract.View
     * type.
     */
    VoiceConract.View mVoiceView;


    protected VoicePresenter(long deviceFeedId,
                             String deviceUUID,
                             RxFromCachedApiService rxFromCachedApiService,
                             RxGsonCachedApiService rxGsonCachedApiService,
                             UserSession appUserInterface,
                             VoiceConract.View deviceConractView) {

        super(deviceFeedId, deviceUUID, rxFromCachedApiService, rxGsonCachedApiService, appUserInterface, deviceConractView);

        this.mVoiceView = deviceConractView;
        Log.e(TAG,"VoicePresenter()");
    }


    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG,"setupListeners");
    }
}
