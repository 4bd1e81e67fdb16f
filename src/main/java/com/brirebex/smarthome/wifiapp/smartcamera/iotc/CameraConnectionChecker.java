/*
 * Checks whether one camera, identified by its UID, can be reached, either by logging into it and
 * polling a shared connected flag or by racing a LAN search against that login. connectWithPolling
 * creates the camera and registers a listener whose session callback sets connected. It then polls
 * that flag once a second, and unsubscribing the chain disconnects and clears the camera.
 * checkConnection and checkCameraOnline each cancel their own previous subscription before
 * starting, and both end on the activity's DESTROY event. They share the camera, sessionInfo and
 * connected fields, so connectIfNeeded also cancels a running checkConnection before it logs in
 * again.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc;

import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.model.camera.LanSearchResult;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.IotcLogListener;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public final class CameraConnectionChecker
{
    /**
     * Latest checkConnection run. It is cancelled before a new run starts and also by
     * connectIfNeeded.
     */
    private Subscription connectSubscription;

    /**
     * Camera of the current login attempt. connectCamera sets it and disconnectCamera nulls it, so
     * at most one attempt's camera is held.
     */
    private IotcCamera camera;

    /**
     * Created on the first connect and then reused by every later session check.
     */
    private St_SInfo sessionInfo;

    private int resultCode;

    private String uid;

    /**
     * Reset to false whenever a poll chain is built, and set to true only from the session
     * callback. Both polling loops and checkCameraOnline read it.
     */
    private boolean connected = false;

    private Observable<com.trello.rxlifecycle.android.ActivityEvent> lifecycleObservable;

    private Subscription lanSearchSubscription;

    /**
     * Nothing connects here. The uid is used by connectCamera and matched against LAN search UIDs,
     * and the lifecycle stream ends every subscription on DESTROY.
     */
    public CameraConnectionChecker(String uid,
                                   Observable<com.trello.rxlifecycle.android.ActivityEvent> lifecycleObservable)
    {

        this.uid = uid;
        this.lifecycleObservable = lifecycleObservable;


    }

    public final boolean isConnected()
    {
        return connected;
    }

    /**
     * Completes the composed stream when the activity emits DESTROY. The upstream unsubscribe then
     * runs doOnUnsubscribe, which disconnects any open camera.
     */
    private <T> com.trello.rxlifecycle.LifecycleTransformer<T> bindUntilDestroy()
    {
        return com.trello.rxlifecycle.RxLifecycle.bindUntilEvent(lifecycleObservable, com.trello.rxlifecycle.android.ActivityEvent.DESTROY);
    }

    /**
     * 登陆设备，开启定时器，直到连接成功或者用户refresh观察者
     */
    private Observable<Object> connectWithPolling()
    {
        // Reset before logging in so that a success from an earlier attempt does not end the new
        // polling on its first tick.
        connected = false;
        IotcLogListener logListener = new IotcLogListener()
        {
            @Override
            public final void receiveSessionInfo(Camera camera, int
                    resultCode)
            {
                // Called by the SDK for each session result. Once set, connected stays true until
                // the next connectWithPolling.
                CameraConnectionChecker.this.resultCode = resultCode;
                if (resultCode == 2)
                {//连接成功
                    connected = true;
                } else
                {
                    timber.log.Timber.d("resultCode::#" + resultCode, new Object[0]);
                }

            }
        };
        // connectCamera runs only when something subscribes. doOnUnsubscribe fires on completion,
        // error or cancel, so the camera is disconnected even after a successful check.
        return Observable.fromCallable(() -> connectCamera(logListener))
                         .flatMap(new Func1<IotcCamera, Observable<Object>>()
                         {
                             @Override
                             public final Observable<Object> call(IotcCamera camera)
                             {
                                 // The first tick comes after 200 ms, then one every 1000 ms.
                                 // Ticks map to null until connected, and the first connected tick
                                 // maps to true and completes the stream. Example: a login that
                                 // succeeds at 1.5 s is seen at the 2.2 s tick.
                                 return Observable.interval(200, 1000, TimeUnit.MILLISECONDS)
                                                  .takeUntil(tick -> isPollingDone(tick))
                                                  .map(tick -> pollResult(tick));
                             }

                             private Boolean isPollingDone(Long tick)
                             {

                                 return connected;
                             }

                             private Object pollResult(Long tick)
                             {

                                 if (connected)
                                 {//连接成功
                                     return true;
                                 } else
                                 {
                                     return null;
                                 }
                             }

                         })
                         .doOnUnsubscribe(() -> disconnectCamera(logListener));//完成的时候 release observable

    }


    /**
     * Registers the listener before connect so no session callback is missed, then connects with
     * the uid and the camera's own password.
     */
    private IotcCamera connectCamera(IotcLogListener logListener)
    {
        String uid = this.uid;
        camera = new IotcCamera("testCamera", uid, "admin", "admin");
        camera.registerIOTCListener(logListener);
        if (this.sessionInfo == null)
        {
            this.sessionInfo = new St_SInfo();
        }

        int checkRet = IOTCAPIs.IOTC_Session_Check(camera.getMSID(),
                this.sessionInfo);
        // initialize the IOTC module when the session check reports -12
        if (checkRet == -12)
        {
            IotcCamera.init();
        }

        IotcCamera session = camera;
        session.connect(uid, session.getPassword());

        return camera;
    }

    /**
     * Unregisters this attempt's listener and disconnects. The null check makes a second call,
     * after the field was cleared, do nothing.
     */
    private void disconnectCamera(IotcLogListener logListener)
    {
        if (camera != null)
        {
            camera.unregisterIOTCListener(logListener);

            camera.disconnect();

            camera = null;
        }
    }

    /**
     * Runs one login attempt limited to about 15 s. takeUntil passes the item that is connected or
     * late and then completes. Example: still not connected at the 15.2 s tick, so that tick is
     * delivered and the chain ends, disconnecting the camera.
     */
    public final void checkConnection(Action0 connectSuccess, Action0 connectFail, Action0
            onProgress)
    {
        long startTime = System.currentTimeMillis();


        // Cancelling the old run first lets its doOnUnsubscribe disconnect its camera before
        // connectCamera replaces the shared field.
        DelayedTasks.unsubscribe(connectSubscription);

        connectSubscription = connectWithPolling()
                .takeUntil(result -> isConnectDone(startTime, result))
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilDestroy())
                .subscribe(result -> onConnectPoll(startTime, onProgress, connectSuccess, connectFail, result),
                        e -> callIfNotNull(connectSuccess, e));
    }

    private Boolean isConnectDone(long startTime, Object result)
    {
        return connected || (System.currentTimeMillis() - startTime > 15000L);
    }

    //cameraCheckCallback
    private void onConnectPoll(long startTime, Action0 onProgress, Action0 connectSuccess, Action0
            connectFail, Object result)
    {

        Log.d("flag--", "checkCameraIsConnectOrNot(IotcSmartConfig.java:134)-->>" + result);
        if ((System.currentTimeMillis() - startTime) > 15000L)
        {//超时
            if (onProgress != null)
            {
                onProgress.call();
            }
        }

        if (connected)
        {
            if (connectSuccess != null)
            {
                connectSuccess.call();
            }
            DelayedTasks.unsubscribe(connectSubscription);

            if (connectFail != null)
            {
                connectFail.call();
            }
        }
    }

    private static void callIfNotNull(Action0 callback, Throwable err)
    {
        if (callback != null)
        {
            callback.call();
        }
    }


    /**
     * 获取搜索到的摄像机列表
     */
    private List<LanSearchResult> searchLanCameras()
    {


        timber.log.Timber.d("searchLocalIotcCamera .. ", new Object[0]);
        st_LanSearchInfo[] infos = Camera.SearchLAN();

        // Returns null rather than an empty list when no device answers, and hasSearchResult
        // treats null as a reason to keep searching.
        if (infos != null
                && infos.length > 0)
        {
            List<LanSearchResult> lanSearchResults = new ArrayList<>();
            for (st_LanSearchInfo info : infos)
            {

                // Copies the UID, IP and port of each answering device.
                LanSearchResult LanSearchResult = new LanSearchResult();


                LanSearchResult.setUID(info.UID);
                LanSearchResult.setIP(info.IP);
                LanSearchResult.setPort(info.port);
                lanSearchResults.add(LanSearchResult);
            }

            return lanSearchResults;
        }
        return null;
    }


    /**
     * 检查摄像机在线
     */
    public final void checkCameraOnline(Action1<Boolean> onlineResult, Action0 connectResult)
    {


        // Searches 200 ms after subscription and then every second. The first non-null list is
        // emitted and the search completes.
        final Observable<? extends List> search = Observable.interval(200, 1000, TimeUnit
                .MILLISECONDS)
                .flatMap(l -> {
                    return Observable.fromCallable(() -> searchLanCameras());
                })
                .takeUntil(list -> hasSearchResult(list));

        // connectIfNeeded checks the connected field again when the merge subscribes; the value
        // passed in does not decide anything.
        Observable<?> connect = Observable.just(connected).flatMap(p -> connectIfNeeded(p));

        // Emits -1 after 150 000 ms, so the check ends at 150 s even if neither other stream
        // produces a result.
        Observable<Integer> cancel = Observable.just(-1).delay(150000, TimeUnit.MILLISECONDS);

        DelayedTasks.unsubscribe(lanSearchSubscription);
        // Takes the first non-null item from any of the three streams and then unsubscribes all of
        // them. That stops the search and disconnects a camera opened by the connect stream. Null
        // polling items from the connect stream are skipped.
        lanSearchSubscription = Observable.merge(search, connect, cancel)
                .firstOrDefault(false, result -> hasResult(result))
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilDestroy())
                .subscribe(result -> onOnlineResult(onlineResult, connectResult, result),
                        Throwable::printStackTrace);

    }

    private static Boolean hasSearchResult(Object list)
    {

        return list != null;
    }

    private Observable<?> connectIfNeeded(Boolean b)
    {
        // Both this and checkConnection write the camera field. Cancelling first stops the old
        // chain's later unsubscribe from disconnecting the new camera.
        DelayedTasks.unsubscribe(connectSubscription);
        if (connected)
        {
            return Observable.just(true);
        } else
        {
            return connectWithPolling();
        }
    }

    private static Boolean hasResult(Object result)
    {

        return result != null;
    }

    /**
     * A List comes from the LAN search, and found is true only if an entry's UID equals this uid.
     * A Boolean comes from the connect stream. The timeout's -1 leaves found false, so
     * searchResult gets false and then cancelResult runs.
     */
    private void onOnlineResult(Action1<Boolean> searchResult, Action0 cancelResult, Object result)
    {

        boolean found = false;
        if (result instanceof List)
        {

            List<LanSearchResult> lanSearchResults = (List<LanSearchResult>) result;
            for (LanSearchResult cameraInfo : lanSearchResults)
            {
                String uid = new String(cameraInfo.getUID());
                if (TextUtils.equals(CameraConnectionChecker.this.uid,
                        uid))
                {
                    found = true;
                    break;
                }
            }
        } else if (result instanceof Boolean)
        {
            found = (boolean) result;
        }
        searchResult.call(found);

        if ((result instanceof Integer) && ((Integer) result == -1))
        {
            cancelResult.call();
        }
    }
}
