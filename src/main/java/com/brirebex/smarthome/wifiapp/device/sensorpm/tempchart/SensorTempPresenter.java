/*
 * Loads stream logs for one feed. loadStreamLogs builds a request from the feed id, the session
 * token and a time range, runs it on the I/O scheduler and delivers results on the main thread.
 * There, handleResponse passes a valid result list to the view, and handleError only logs.
 * Instances come from PresenterFactory, which calls setupListeners once through member injection.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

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

class SensorTempPresenter extends DevicePresenter implements SensorTempChartContract.Presenter {
    public final static String TAG = SensorTempPresenter.class.getName();

    private SensorTempChartContract.View view;

    SensorTempPresenter(long feedId, String UUID, RxFromCachedApiService rxFromCachedApiService, RxGsonCachedApiService rxGsonCachedApiService,
                        UserSession baseAppUserInterface, SensorTempChartContract.View view) {
        super(feedId, UUID, rxFromCachedApiService, rxGsonCachedApiService, baseAppUserInterface, view);
        this.view = view;

        Log.e(TAG, "SensorTempPresenter()");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }


    /**
     * 获取某个资源数据流日志
     * @param startTime
     * @param endTime
     */
    public final void loadStreamLogs(String startTime, String endTime) {
        // The token is read at call time, so a session change between calls takes effect on the
        // next request.
        final String token = mBaseAppUserInterface.getToken();

        // The feed id is sent as its decimal string, for example 42 becomes "42". The time strings
        // pass through unchanged, and the last argument is fixed.
        GetDeviceStreamsLogsRequest request = new GetDeviceStreamsLogsRequest(String.valueOf(mFeedId), token, startTime, endTime, "100");

        // The stream is composed with the view's bindUntilDestroyEvent transformer. Supplying an
        // error callback keeps RxJava from throwing OnErrorNotImplementedException when the call
        // fails.
        mRxFromCachedApiService.getDeviceStreamsLogs(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroyEvent())
                .subscribe(SensorTempPresenter.this::handleResponse, SensorTempPresenter::handleError);

    }

    private void handleResponse(GetDeviceStreamsLogsResponse getDeviceStreamsLogsResponse) {
        Log.i("=", "" + getDeviceStreamsLogsResponse);
        // A null response, an unsuccessful one or a missing resultlist is dropped without telling
        // the view; an empty list is still forwarded.
        if (getDeviceStreamsLogsResponse != null && getDeviceStreamsLogsResponse.isSuccess() && getDeviceStreamsLogsResponse.resultlist != null) {
            List<GetDeviceStreamsLogsResponse.Resultlist> list = getDeviceStreamsLogsResponse.resultlist;
            view.onDeviceStreamsLogs(list);
        }
    }
    /**
     * Static, so it cannot reach the view: failures are only logged and the view gets no callback.
     */
    private static void handleError(Throwable throwable) {
        Log.e(TAG, "getDeviceStreamsLogs failed", throwable);
    }


}
