/*
 * Presenter for the sensor screen. It passes the feed id, uuid, both API services, the user
 * session and the view to StreamsLogPresenter, and keeps its own reference to the view.
 * setupListeners runs the base setup first and then logs; the members injector calls it once,
 * right after construction.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

class SensorHumanPresenter extends StreamsLogPresenter implements SensorContract.SensorPresenter {

    public static final String TAG = SensorHumanPresenter.class.getName();


    private SensorContract.SensorView view;

    SensorHumanPresenter(long feedId, String uuid, RxFromCachedApiService apiService,
                         RxGsonCachedApiService gsonCachedApiService, UserSession app, SensorContract.SensorView view) {
        super(feedId, uuid, apiService, gsonCachedApiService, app, view);
        this.view = view;
        Log.e(TAG, "SensorHumanPresenter()");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }
}
