/*
 * Presenter for the gas sensor page. It adds nothing to StreamsLogPresenter's behaviour, but it
 * keeps its own typed reference to the view and logs its construction and listener setup.
 */
package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

class SensorGasLELPresenter extends StreamsLogPresenter implements SensorGasLELContract.Presenter {

    public static final String TAG = SensorGasLELPresenter.class.getName();

    private SensorGasLELContract.View view;

    SensorGasLELPresenter(long feedId,
                                 String uuid,
                                 RxFromCachedApiService mRxFromCachedApiService,
                                 RxGsonCachedApiService mRxGsonCachedApiService,
                                 UserSession userSession, SensorGasLELContract.View view) {
        super(feedId, uuid, mRxFromCachedApiService, mRxGsonCachedApiService, userSession, view);
        this.view = view;
        Log.e(TAG, "SensorHumanPresenter()");
    }

    @Override
    protected void setupListeners() {
        // The constructor does not call this method. SensorGasLELPresenter_MembersInjector calls
        // it after construction, and the super call keeps the base listeners in place.
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }


}
