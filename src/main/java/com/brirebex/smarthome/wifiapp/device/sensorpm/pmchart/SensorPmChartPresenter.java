/*
 * Loads device stream logs for the PM chart and hands them to the view. After construction, the
 * members injector calls setupListeners(). queryLogs() then sends a request with the feed id, the
 * session token and the given date range. The call runs on the io scheduler, delivers on the
 * Android main thread and is composed with the view's bindUntilDestroyEvent() transformer.
 * Successful results go to onStreamLogsLoaded, while failures are only logged.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsRequest;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsResponse;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * PM 曲线页面的 Presenter 真正实现类
 */
class SensorPmChartPresenter extends DevicePresenter implements SensorPmChartContract.Presenter{

    public static final String TAG = SensorPmChartPresenter.class.getName();

    /**
     * Kept as View so onStreamLogsLoaded is reachable. The same object is also passed to super as the
     * base view.
     */
    private SensorPmChartContract.View view;

    /**
     * Dependency Injection constructor.
     *
     * @param feedId 设备id
     */
    SensorPmChartPresenter(long feedId,
                                     String mUUID,
                                     RxFromCachedApiService rxFromCachedApiService,
                                     RxGsonCachedApiService rxGsonCachedApiService,
                                     UserSession userEntity,
                                     SensorPmChartContract.View view) {
        super(feedId, mUUID, rxFromCachedApiService, rxGsonCachedApiService, userEntity, view);
        this.view = view;
        Log.e(TAG,"SensorPmChartPresenter()");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        Log.e(TAG,"setupListeners");
    }


    /**
     * fromDate and toDate are passed through unparsed, and the last request argument is fixed at
     * "100". Each call starts its own subscription, so results of overlapping calls reach the view
     * in whatever order their responses arrive.
     */
    public final void queryLogs(String fromDate,String toDate) {
        String token = mBaseAppUserInterface.getToken();

        mRxFromCachedApiService
            .getDeviceStreamsLogs(new GetDeviceStreamsLogsRequest(
                String.valueOf(mFeedId),
                token,fromDate,
                toDate,
                "100"
            ))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindUntilDestroyEvent())
            .subscribe(
                GetDeviceStreamsLogsResponse -> handleResponse(GetDeviceStreamsLogsResponse),
                throwable -> handleError(throwable)
            );
    }

    private void handleResponse(GetDeviceStreamsLogsResponse response) {
        // response+"" turns a null response into the text null, so this log line does not throw
        // before the null check below.
        Log.i("=", response+"");
        if(response != null && response.isSuccess() && response.resultlist!=null){
            List<GetDeviceStreamsLogsResponse.Resultlist> logs = response.resultlist;
            view.onStreamLogsLoaded(logs);
        }
    }

    /**
     * Static because it only logs. The view gets no callback on failure, so whatever the chart
     * already shows stays unchanged.
     */
    private static void handleError(Throwable throwable) {
        Log.e(TAG, "getDeviceStreamsLogs failed", throwable);
    }
}
