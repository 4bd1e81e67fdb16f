/*
 * Pages through a device's stream logs backward from the moment of the first load after a reset.
 * It requests 100 entries at a time and covers at most three calendar days: the day of that load
 * and the two before it. loadLogs(true) resets the cursor and cancels any pending request.
 * loadLogs(false) moves to the next page after a full page and to the next day otherwise, and it
 * refuses while a request is pending or noMoreData is set. onLogsResponse and onLogsError clear
 * the pending subscription, update lastPageSize and noMoreData, and forward the result to the
 * LogsView with the day offset and page index it was requested for.
 */
package com.brirebex.smarthome.wifiapp.device;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsRequest;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsResponse;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 日志列表Presenter
 */
public class StreamsLogPresenter extends DevicePresenter implements DeviceLogContracts.LogsPresenter {

    public static final String TAG = StreamsLogPresenter.class.getName();

    private int dayOffset; //向前推算的日期
    private int pageIndex; //页码
    /**
     * Size of the last successful page; anything under 100 means that day is exhausted, so the
     * next load moves on to the following day.
     */
    private int lastPageSize;
    public boolean noMoreData;

    /**
     * Non-null while a request is in flight. loadLogs(false) uses it as the busy flag, and
     * loadLogs(true) cancels it.
     */
    private Subscription subscription;

    private DeviceLogContracts.LogsView logsView;

    public StreamsLogPresenter(long feedId, String UUID,
                               RxFromCachedApiService fromCachedApiService,
                               RxGsonCachedApiService gsonCachedApiService,
                               UserSession userSession,
                               DeviceLogContracts.LogsView logsView) {
        super(feedId, UUID, fromCachedApiService, gsonCachedApiService, userSession, logsView);

        this.logsView = logsView;

        Log.e(TAG, "StreamsLogPresenter()");
    }

    @Override
    public boolean loadLogs(boolean newPage) {
        if (newPage) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
                subscription = null;
            }
            dayOffset = 0;
            pageIndex = 0;
            startDate = null;
            lastPageSize = 0;
            noMoreData = false;
        }else {
            if (subscription != null) { //上次请求没处理完
                return false;
            }
            if (noMoreData) { //已经没有更多了
                return false;
            }
            // Worked example: a page of 100 on day 0, page 0 leads to day 0, page 1. A page of 37
            // on day 1 leads to day 2, page 0. A short page on day 2 pushes dayOffset to 3, which
            // sets noMoreData.
            if (lastPageSize < 100) { //不满100不进入下一页
                //进入下一天
                dayOffset++;
                if (dayOffset >= 3) {
                    //只加载3天数据
                    noMoreData = true;
                    return false;
                }
                //新的一天从第一页开始
                pageIndex = 0;
            }else {
                //下一页
                pageIndex++;
            }
        }
        // The callbacks capture these local copies, so each response is reported with the day and
        // page it was requested for, even if the fields change before it arrives.
        int dayOffset = this.dayOffset;
        int pageIndex = this.pageIndex;

        // startDate is set on the first load after a refresh, so every later page counts back from
        // the time of that load.
        if (startDate == null) {
            startDate = new Date();
        }
        Date logDate = startDate;
        if (dayOffset > 0) {
            // The offset is computed in int arithmetic. dayOffset never exceeds 2 here, so the
            // largest value is 172,800,000 ms, well inside int range.
            logDate = new Date(logDate.getTime() - 24*60*60*1000*dayOffset);
        }
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        }
        // The date is formatted in the default locale and time zone as yyyyMMdd and sent as the
        // day to query.
        String date = dateFormat.format(logDate);

        //页码从1开始
        String page = String.valueOf(pageIndex+1);

        String token = mBaseAppUserInterface.getToken();
        // The page size "100" must match the 100 that loadLogs and onLogsResponse compare against
        // lastPageSize.
        GetDeviceStreamsLogsRequest request = new GetDeviceStreamsLogsRequest(
                String.valueOf(mFeedId), token, date, page, "100");

        subscription = mRxFromCachedApiService.getDeviceStreamsLogs(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.<GetDeviceStreamsLogsResponse>bindUntilDestroyEvent())
                .subscribe(new Action1<GetDeviceStreamsLogsResponse>() {
                    @Override
                    public void call(GetDeviceStreamsLogsResponse response) {
                        onLogsResponse(dayOffset, pageIndex, response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLogsError(dayOffset, pageIndex, throwable);
                    }
                });

        return true;
    }

    private void onLogsResponse(int dayOffset, int pageIndex, GetDeviceStreamsLogsResponse response) {
        subscription = null;
        if (response.isSuccess()) {
            if (response.resultlist == null || response.resultlist.isEmpty()) {
                lastPageSize = 0;
            }else {
                lastPageSize = response.resultlist.size();
            }
            // dayOffset+2 > 3 holds only for dayOffset 2, so only a short page on the last day
            // ends paging here. For example, 40 entries on day 1 leave noMoreData false, and the
            // next load moves on to day 2.
            if (lastPageSize < 100 && dayOffset+2 > 3) {
                noMoreData = true;
            }else {
                noMoreData = false;
            }
            logsView.onLogsLoaded(dayOffset, pageIndex, response.resultlist);
        }else {
            // A failed response stops further paging until loadLogs(true) resets noMoreData; an
            // error below does the same.
            noMoreData = true;
            logsView.onLogsFailed(dayOffset, pageIndex, response.code, response.msg);
        }
    }

    private void onLogsError(int dayOffset, int pageIndex, Throwable throwable) {
        subscription = null;

        noMoreData = true;
        logsView.onLogsError(dayOffset, pageIndex, throwable);
    }

    @Override
    public final boolean isNoMoreData() {
        return noMoreData;
    }

    @Override
    public final UUIDA getUUIDA() {
        return this.mUUIDA;
    }

    /**
     * Cleared by a refresh and set on the next load, so every page counts back from the same
     * moment. dateFormat is created once, on first use, and then reused.
     */
    private Date startDate;
    private SimpleDateFormat dateFormat;

}
