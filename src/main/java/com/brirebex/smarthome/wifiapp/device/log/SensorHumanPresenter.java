/*
 * Presenter for a log screen that passes its feed id, uuid, API services, session and view
 * straight to StreamsLogPresenter and keeps its own reference to the view. The constructor and
 * setupListeners only add error-level log lines around the parent's behaviour. setupListeners is
 * called by SensorHumanPresenterMembersInjector after field injection, not by the constructor.
 */
package com.brirebex.smarthome.wifiapp.device.log;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

class SensorHumanPresenter extends StreamsLogPresenter implements LogContract.LogPresenterContract{

    public static final String TAG = SensorHumanPresenter.class.getName();

    /**
     * Same object that is handed to the parent constructor, kept here with its LogContract type.
     */
    private LogContract.LogViewContract view;

    SensorHumanPresenter(long feedId,
                         String uuid,
                         RxFromCachedApiService rxApiService,
                         RxGsonCachedApiService rxGsonApiService,
                         UserSession userSession,
                         LogContract.LogViewContract view) {
        super(feedId, uuid, rxApiService, rxGsonApiService, userSession, view);
        this.view = view;
        Log.e(TAG, "SensorHumanPresenter()");
    }


    /**
     * 注册事件
     */
    @Override
    protected void setupListeners() {
        // The parent's listener setup runs first, so the log line below is written only after
        // registration has finished.
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }
}
