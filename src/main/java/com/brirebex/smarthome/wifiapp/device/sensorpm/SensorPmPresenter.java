/*
 * Presenter for the PM sensor fragment. The constructor hands all six arguments to DevicePresenter
 * and also keeps the view in its own field. setupListeners adds only a log line to the base
 * version, and SensorPmPresenter_MembersInjector calls it once the constructor has returned.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

public class SensorPmPresenter extends DevicePresenter implements SensorPmContract.Presenter {

    public static final String TAG = SensorPmPresenter.class.getName();

    SensorPmContract.View view;

    protected SensorPmPresenter(long feedId
            , String uuid
            , RxFromCachedApiService rxFromCachedApiService
            , RxGsonCachedApiService rxGsonCachedApiService
            , UserSession userEntity
            , SensorPmContract.View getView) {
        super(feedId, uuid, rxFromCachedApiService, rxGsonCachedApiService, userEntity, getView);
        this.view = getView;
        Log.e(TAG, "SensorPmPresenter()");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }
}
