/*
 * Singleton gateway to the camera cloud and SDK. It logs in by requesting an access token,
 * correcting the request time once with the server time on code 10010. It loads the user's own and
 * shared devices and caches them per mobile number. It wraps device add, rename, presets, friends,
 * sharing, sound switch and record search as RxJava observables. Device lookups try the in-memory
 * cache and fall back to the SDK list. A preset add stores the index the camera returns in
 * CameraSettingsStore so that later move and clear calls can address that slot.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.brirebex.smarthome.base.util.Logger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.entity.http.DeviceShareRequest;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util.Logger;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.model.ys.EzDayRecordFile;
import com.brirebex.smarthome.wifiapp.model.ys.YsDeviceInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.model.ApiResult;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.CameraSettingsStore;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.EzUtils;
import com.brirebex.smarthome.yslibrary.bean.BaseBean;
import com.brirebex.smarthome.yslibrary.bean.YsBaseBean;
import com.brirebex.smarthome.yslibrary.bean.YsFriendBean;
import com.videogo.exception.BaseException;
import com.videogo.main.EZPTZController;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class YsDeviceRepository {
    public static final String TAG = Logger.tagOf(YsDeviceRepository.class);

    /**
     * volatile so that the unsynchronised first check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile YsDeviceRepository instance;

    /**
     * 设备缓存
     * key: userMobile, value: List<DeviceUUIDInfo>
     */
    private android.support.v4.util.ArrayMap<String, List<DeviceUUIDInfo>> deviceCache;

    private OkHttpClient okHttpClient;
    /**
     * Used only to show the open-service dialog after login error 10011.
     */
    private YsOpenServiceHelper shareManager;
    private YsCloudApiManager recordManager;
    private EzvizHttpClient apiClient;

    /**
     * Double-checked locking: only the first call constructs the repository, so an okHttpClient
     * passed on any later call is ignored.
     */
    public static YsDeviceRepository getInstance(OkHttpClient okHttpClient) {
        if (instance == null) {
            synchronized (YsDeviceRepository.class) {
                if (instance == null) {
                    instance = new YsDeviceRepository(okHttpClient);
                }
            }
        }
        return instance;
    }

    public final YsCloudApiManager getRecordManager() {
        return recordManager;
    }

    public final EzvizHttpClient getApiClient() {
        return apiClient;
    }

    /**
     * Empties the device cache, the stored login name and the SDK access token; the SDK logout
     * itself is posted through DelayedTasks with zero delay instead of running inline.
     */
    public final void logout() {
        if (!CollectionUtils.isEmpty(deviceCache)) {
            deviceCache.clear();
        }
        LocalInfo localInfo;
        CameraSettingsStore.getInstance().setLoginName("");
        // The SDK logout is scheduled only when LocalInfo exists.
        if ((localInfo = LocalInfo.getInstance()) != null) {
            localInfo.setAccessToken("");
            DelayedTasks.runDelayed(0L, YsDeviceRepository::logoutSdk);
        }
    }

    private static void logoutSdk() {
        /**
         * 注销
         */
        if (EZOpenSDK.getInstance() != null) {
            EZOpenSDK.getInstance().logout();
        }
    }

    /**
     * apiClient must exist before recordManager, which is handed it. LocalInfo is initialised here
     * if absent because login and logout write the token into it; BaseContext.getContext() must
     * be the Application or the cast throws.
     */
    private YsDeviceRepository(OkHttpClient okHttpClient) {
        if (deviceCache == null) {
            deviceCache = new android.support.v4.util.ArrayMap<>();
        } else if (!deviceCache.isEmpty()) {
            deviceCache.clear();
        }
        this.okHttpClient = okHttpClient;
        apiClient = new EzvizHttpClient(this.okHttpClient);
        shareManager = new YsOpenServiceHelper();
        recordManager = new YsCloudApiManager(apiClient, this);
        if (LocalInfo.getInstance() == null) {
            LocalInfo.init((Application) BaseContext.getContext());
        }
    }

    /**
     * Cache-only, synchronous lookup: returns the YsDeviceInfo of the first cached entry for
     * userMobile whose serial equals deviceSerial. It returns null when the user has no cached
     * list or nothing matches, and never touches the network.
     */
    public final YsDeviceInfo findDeviceInfo(String userMobile, String deviceSerial) {
        List<DeviceUUIDInfo> devices = deviceCache.get(userMobile);

        if (!CollectionUtils.isEmpty(devices)) {
            DeviceUUIDInfo info =
                    CollectionUtils.findFirst(devices, deviceUUIDInfo -> isSerialMatch(deviceSerial, deviceUUIDInfo));
            if (info != null) {
                return (YsDeviceInfo) info.deviceInfo;
            }
        }
        return null;
    }


    /**
     * Entries whose deviceInfo is not a YsDeviceInfo never match; TextUtils.equals treats two null
     * serials as equal.
     */
    private static Boolean isSerialMatch(String deviceSerial, DeviceUUIDInfo info) {
        return info.deviceInfo instanceof YsDeviceInfo && TextUtils.equals(((YsDeviceInfo) info.deviceInfo).getData().getDeviceSerial(), deviceSerial);
    }

    /**
     * Fire-and-forget refresh of the cache for userMobile: the fetched list is stored by putCache
     * on the main thread, and errors are only printed.
     */
    public final void cacheDeviceList(String userMobile) {
        if (TextUtils.isEmpty(userMobile)) {
            LogUtil.debugLog(TAG, "getDeviceListAndCache userMobile 不能为空");
            return;
        }

        YsDeviceRepository ysDeviceRepository = this;

        /**
         * 取得设备列表成功
         */
        Action1<List<DeviceUUIDInfo>> onResponse = deviceUUIDInfos -> ysDeviceRepository.putCache(userMobile, deviceUUIDInfos);

        // With the SDK ready, the list is fetched at once; otherwise polling waits for the SDK
        // before fetching.
        if (EZOpenSDK.getInstance() != null) {
            fetchDeviceList(userMobile)
                    .compose(DelayedTasks.ioToMainTransformer())
                    .subscribe(
                            onResponse,
                            throwable -> YsDeviceRepository.handleListError(null, throwable)
                    );
        } else {
            // Ticks every 250 ms starting at once; takeUntil passes the first tick where
            // EZOpenSDK.getInstance() is non-null and then ends the interval.
            Observable.interval(0, 250, TimeUnit.MILLISECONDS)
                    .takeUntil(aLong -> !isSdkNotReady(aLong))
                    .compose(DelayedTasks.ioToMainTransformer())
                    .subscribe(
                            aLong -> ysDeviceRepository.pollDeviceList(userMobile, onResponse, null, aLong),
                            Throwable::printStackTrace);

        }

    }

    /**
     * Replaces any earlier list for this user. A null list, which loadDeviceList returns when both
     * device lists are empty, is stored as well.
     */
    private void putCache(String userMobile, List deviceUUIDInfos) {
        deviceCache.put(userMobile, deviceUUIDInfos);
    }

    private static void handleListError(Action0 onError, Throwable throwable) {
        throwable.printStackTrace();
        if (onError != null) {
            onError.call();
        }
    }

    /**
     * The tick value is ignored; only the SDK singleton is checked.
     */
    private static Boolean isSdkNotReady(Long aLong) {
        return EZOpenSDK.getInstance() == null;
    }

    /**
     * Runs for each tick let through by takeUntil. Because takeUntil emits the tick that satisfies
     * its predicate before completing, the tick on which the SDK becomes available triggers the
     * fetch; ticks while the SDK is still null do nothing.
     */
    private void pollDeviceList(String userMobile, Action1<List<DeviceUUIDInfo>> onResponse, Action0 onError, Long aLong) {
        if (EZOpenSDK.getInstance() != null) {
            fetchDeviceList(userMobile)
                    .compose(DelayedTasks.ioToMainTransformer())
                    .subscribe(
                            onResponse,
                            throwable -> YsDeviceRepository.handlePollError(onError, throwable)
                    );
        }
    }

    private static void handlePollError(Action0 onError, Throwable throwable) {
        throwable.printStackTrace();
        if (onError != null) {
            onError.call();
        }
    }

    /**
     * Logs in first when EzUtils.getValidAccessToken returns null or empty. A login error reaches
     * the subscriber, and a false login result would complete the stream empty. The SDK instance
     * is read once here, when the observable is built, not at subscription.
     */
    private Observable<List<DeviceUUIDInfo>> fetchDeviceList(String userMobile) {

        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();

        String validAccessToken = EzUtils.getValidAccessToken();

        if (validAccessToken == null || TextUtils.isEmpty(validAccessToken)) {
            return login(userMobile)
                    .flatMap(b -> fetchIfLoggedIn(userMobile, ezOpenSDK, b));
        } else {
            return fetchDevices(userMobile, ezOpenSDK);
        }
    }

    /**
     * The post-login fetch gets its own io-to-main hop, because it is nested inside the login
     * stream.
     */
    private Observable fetchIfLoggedIn(String userMobile, EZOpenSDK ezOpenSDK, Boolean b) {
        return b ? fetchDevices(userMobile, ezOpenSDK).compose(DelayedTasks.ioToMainTransformer()) : Observable.empty();
    }

    /**
     * Subscribes to the network lookup and the cache lookup together through merge, and keeps the
     * first non-null DeviceUUIDInfo, or null when neither finds the serial. The network fetch, and
     * a login if no token is held, is therefore started even when the cache already holds the
     * device.
     */
    public final Observable<DeviceUUIDInfo> getDeviceInfo(String userMobile, String deviceSerial) {

        YsDeviceRepository ysDeviceRepository = this;

        // fromCallable defers the cache read until subscription.
        Observable<DeviceUUIDInfo> cache =
                Observable.fromCallable(() -> ysDeviceRepository.findCachedDevice(userMobile, deviceSerial));

        Observable<DeviceUUIDInfo> net =
                fetchDeviceList(userMobile)
                        .map(deviceUUIDInfos -> findBySerial(deviceSerial, deviceUUIDInfos))
                        .doOnNext(YsDeviceRepository::logCacheHit);

        return Observable.merge(net, cache)
                .compose(DelayedTasks.ioToMainTransformer())
                .firstOrDefault(null, YsDeviceRepository::isNotNull);
    }

    /**
     * Only the whole map is tested for emptiness; a user with no entry passes deviceCache.get's
     * null on to CollectionUtils.findFirst.
     */
    private DeviceUUIDInfo findCachedDevice(String userMobile, String deviceSerial) {
        if (!CollectionUtils.isEmpty(deviceCache)) {
            return CollectionUtils.findFirst(deviceCache.get(userMobile), deviceUUIDInfo -> isCachedSerialMatch(deviceSerial, deviceUUIDInfo));
        }
        return null;
    }

    private static Boolean isCachedSerialMatch(String deviceSerial, DeviceUUIDInfo info) {
        return info.deviceInfo instanceof YsDeviceInfo && TextUtils.equals(((YsDeviceInfo) info.deviceInfo).getData().getDeviceSerial(), deviceSerial);
    }

    private static DeviceUUIDInfo findBySerial(String deviceSerial, List<DeviceUUIDInfo> deviceUUIDInfos) {
        return CollectionUtils.findFirst(deviceUUIDInfos, info -> isListSerialMatch(deviceSerial, info));
    }

    private static Boolean isListSerialMatch(String deviceSerial, DeviceUUIDInfo info) {
        return info.deviceInfo instanceof YsDeviceInfo && TextUtils.equals(((YsDeviceInfo) info.deviceInfo).getData().getDeviceSerial(), deviceSerial);
    }

    private static void logCacheHit(DeviceUUIDInfo deviceUUIDInfos) {
        Logger.log("getOnlineEzdeviceInfo from cache...");
    }

    private static Boolean isNotNull(DeviceUUIDInfo deviceUUIDInfo) {
        return deviceUUIDInfo != null;
    }

    /**
     * fromCallable defers the blocking SDK calls to subscription, so the thread they run on is
     * chosen by the caller's scheduler, here ioToMainTransformer.
     */
    private static Observable<List<DeviceUUIDInfo>> fetchDevices(String userMobile, EZOpenSDK openSDK) {
        return Observable.fromCallable(() -> loadDeviceList(openSDK, userMobile));
    }

    /**
     * Fetches the first page of up to 100 own devices and up to 100 shared ones, appends the
     * shared ones after the own ones, and wraps each in a DeviceUUIDInfo tagged with userMobile.
     * For example, 3 own and 2 shared devices give 5 entries with the own devices first. It
     * returns null when the SDK is null or the combined list is empty.
     */
    private static List<DeviceUUIDInfo> loadDeviceList(EZOpenSDK openSDK, String userMobile) throws Exception {
        if (openSDK == null) {
            return null;
        }

        List<EZDeviceInfo> deviceInfos = openSDK.getDeviceList(0, 100);

        List<EZDeviceInfo> sharedDeviceList = openSDK.getSharedDeviceList(0, 100);
        if (CollectionUtils.isNotEmpty(sharedDeviceList)) {
            deviceInfos.addAll(sharedDeviceList);
        }

        /**
         * 转为DeviceUUIDInfo
         */
        if (CollectionUtils.isNotEmpty(deviceInfos)) {
            List<DeviceUUIDInfo> deviceUUIDInfos = new ArrayList<>();

            for (EZDeviceInfo info : deviceInfos) {
                DeviceUUIDInfo deviceUUIDInfo = new DeviceUUIDInfo(new YsDeviceInfo(userMobile, info));
                deviceUUIDInfos.add(deviceUUIDInfo);
            }
            return deviceUUIDInfos;
        }
        return null;
    }

    /**
     * during 7 days
     */
    public final Observable<Boolean> login(String userMobile) {
        // The local clock time goes into the token request. Success emits true; any failure
        // arrives as an error, built by handleLogin.
        long nowTime = System.currentTimeMillis();

        return requestToken(userMobile, nowTime, true)
                .flatMap(ysBaseBean -> handleLogin(userMobile, ysBaseBean));
    }

    /**
     * Success needs result code "200" and a non-empty token. It then records userMobile as the
     * login name, stores the token in LocalInfo and sets its expiry. Any other response becomes a
     * BaseException with the server message and the code parsed as int, or -1 when the code cannot
     * be parsed. A null bean or result gives the generic internal error.
     */
    private static Observable handleLogin(String userMobile, YsBaseBean responseBean) {

        if (responseBean == null || responseBean.result == null) {
            return Observable.error(new BaseException("internel error.", null));
        }

        String code = responseBean.result.code;
        String accessToken = responseBean.getAccessToken();

        if (TextUtils.equals("200", code) && !TextUtils.isEmpty(accessToken)) {
            CameraSettingsStore.getInstance().setLoginName(userMobile);
            LocalInfo.getInstance().setAccessToken(accessToken);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.DATE, 7);
            // Expiry is now plus 7 days in epoch seconds: the 7 days add 604800 s. Dividing by
            // 1000 before the int cast keeps the value within int range.
            LocalInfo.getInstance().setTokenExpire((int) (calendar.getTimeInMillis() / 1000));
            return Observable.just(true);
        }

        int errCode = NumberUtils.parseInt(code, -1);
        return Observable.error(new BaseException(responseBean.result.msg, errCode, null));
    }

    /**
     * req token, if token is expire then req server time to fix.
     */
    private Observable<YsBaseBean> requestToken(String userMobile, long nowTime, boolean reFix) {

        YsDeviceRepository ysDeviceRepository = this;

        // The helper's raw string is parsed into YsBaseBean. A null bean is treated as code "-1"
        // by checkTokenExpired, passed on, and rejected by handleLogin.
        return ObtainTokenHelper.getInstance()
                .getAccessToken(userMobile, nowTime)
                .map(s -> GsonUtils.fromJson(s, YsBaseBean.class))
                .flatMap(ysBaseBean -> ysDeviceRepository.checkTokenExpired(reFix, userMobile, ysBaseBean));
    }

    /**
     * reFix limits the time correction to one round: retryToken calls requestToken with reFix
     * false, so a second 10010 is passed on and handleLogin turns it into an error.
     */
    private Observable checkTokenExpired(boolean reFix, String userMobile, YsBaseBean ysBaseBean) {
        String code = ysBaseBean != null && ysBaseBean.result != null ? ysBaseBean.result.code : "-1";

        if (TextUtils.equals("10010", code) && reFix) {
            YsDeviceRepository ysDeviceRepository = this;
            return ObtainTokenHelper.getInstance().getServerTime().flatMap(serverTime -> ysDeviceRepository.retryToken(ysBaseBean, userMobile, serverTime));
        }

        return Observable.just(ysBaseBean);
    }

    /**
     * A null or zero server time keeps the original 10010 response instead of retrying.
     */
    private Observable retryToken(YsBaseBean ysBaseBean, String userMobile, Long stime) {
        if (stime != null && stime != 0) {
            return requestToken(userMobile, stime, false);
        }
        return Observable.just(ysBaseBean);
    }

    /**
     * No scheduler is applied here; onSuccess receives the login result, and failures go through
     * handleLoginError.
     */
    public final void loginWithCallback(Context context, String userMobile, Action1<Boolean> onSuccess, Action1<Boolean> onError) {
        YsDeviceRepository ysDeviceRepository = this;
        login(userMobile)
                .subscribe(
                        b -> invokeCallback(onSuccess, b),
                        throwable -> ysDeviceRepository.handleLoginError(context, userMobile, onError, throwable)
                );
    }

    private static void invokeCallback(Action1<Boolean> onSuccess, Boolean b) {
        if (onSuccess != null) {
            onSuccess.call(b);
        }
    }

    private void handleLoginError(Context context, String userMobile, Action1<Boolean> onError, Throwable throwable) {
        YsDeviceRepository ysDeviceRepository = this;
        // Only a BaseException with code 10011 and an Activity context leads to the open-service
        // dialog, which receives onError; every other error calls onError with false.
        if (throwable instanceof BaseException && ((BaseException) throwable).getErrorCode() == 10011 && context instanceof Activity) {
            ysDeviceRepository.handleRelogin((Activity) context, userMobile, onError);
        } else if (onError != null) {
            onError.call(false);
        }
    }

    /**
     * onSuccess is handed to the open-service dialog, which decides when to invoke it.
     */
    public final void handleRelogin(Activity context, String userMobile, Action1<Boolean> onSuccess) {
        shareManager.showOpenServiceDialog(context, userMobile, onSuccess);
    }

    /**
     * Runs the SDK add on the io side and reports on the main thread: true calls
     * onAlreadyAddedThenAddToKitchen, false gives onFirstAdd a fixed unknown-error message, and
     * exceptions go to onAddError.
     */
    public static void addDevice(
            String deviceSerial, String verificationCode, Action0 onAlreadyAddedThenAddToKitchen,
            Action1<String> onFirstAdd) {
        Observable.fromCallable(() -> doAddDevice(deviceSerial, verificationCode))
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(b -> onAddResult(onAlreadyAddedThenAddToKitchen, onFirstAdd, b), throwable -> onAddError(onAlreadyAddedThenAddToKitchen, onFirstAdd, throwable));
    }

    /**
     * Assumes EZOpenSDK.getInstance() is non-null at subscription.
     */
    private static Boolean doAddDevice(String deviceSerial, String verificationCode) throws Exception {
        return EZOpenSDK.getInstance().addDevice(deviceSerial, verificationCode);
    }

    private static void onAddResult(Action0 onAlreadyAddedThenAddToKitchen, Action1<String> onFirstAdd, Boolean result) {
        if (result) {
            if (onAlreadyAddedThenAddToKitchen != null) {
                onAlreadyAddedThenAddToKitchen.call();
            }
        } else {
            if (onFirstAdd != null) {
                onFirstAdd.call("未知错误");
            }
        }
    }

    /**
     * errorCode == 20013 : 设备已经被别人添加
     */
    private static void onAddError(Action0 onAlreadyAddedThenAddToKitchen, Action1<String> onFirstAdd, Throwable throwable) {
        if (throwable instanceof BaseException) {
            BaseException ex = (BaseException) throwable;

            int code = ex.getErrorCode();
            // Strips the offset, so 120017 becomes 20017 and is handled like a plain 20017; codes
            // outside 100000 to 199999 stay as they are.
            if (code >= 100000 && code < 200000) {
                // 去掉错误码的 100000 偏移
                code -= 100000;
            }

            // 20017 is routed to the same callback as a successful add.
            if (code == 20017) {
                if (onAlreadyAddedThenAddToKitchen != null) {
                    onAlreadyAddedThenAddToKitchen.call();
                }
            } else {
                // Other codes are reported as text, for example 120020 becomes "errcode:20020".
                String msg = "errcode:" + code;
                if (code == 20013) {
                    msg = "设备已经被别人添加";
                }
                // 无错误码时使用异常消息
                if (code == 0) {
                    msg = throwable.getMessage();
                }
                if (onFirstAdd != null) {
                    onFirstAdd.call(msg);
                }
            }
        } else if (onFirstAdd != null) {
            // Exceptions other than BaseException pass their message through as is, which may be
            // null.
            onFirstAdd.call(throwable.getMessage());
        }
    }

    /**
     * The rename runs on the io side and its boolean result is delivered on the main thread.
     */
    public static Observable<Boolean> setDeviceName(String deviceSerial, String deviceName) {
        return Observable.fromCallable(() -> doSetDeviceName(deviceSerial, deviceName))
                .compose(DelayedTasks.ioToMainTransformer());
    }

    private static Boolean doSetDeviceName(String deviceSerial, String deviceName) throws Exception {
        return EZOpenSDK.getInstance().setDeviceName(deviceSerial, deviceName);
    }

    /**
     * Posts a preset add for the device and channel; parsePresetAdd stores the response's
     * data.index under preName. With isAddNewPre true, gatePresetAdd first clears the slot saved
     * for preName. The request observable is built here but subscribed only inside the flatMap,
     * and no scheduler is applied.
     */
    Observable<ApiResult> fetchPresets(String deviceSerial, int channelNo, int preName, boolean isAddNewPre) {

        Map<String, String> params = new ParamBuilder()
                .putAccessToken()
                .putParam("deviceSerial", deviceSerial)
                .putParam("channelNo", channelNo + "")
                .getParams();

        Observable<ApiResult> observable =
                apiClient.requestJson("/api/lapp/device/preset/add", params)
                        .map(jsonObject -> parsePresetAdd(deviceSerial, preName, jsonObject));

        YsDeviceRepository ysDeviceRepository = this;

        return Observable.just(isAddNewPre)
                .flatMap(b -> ysDeviceRepository.gatePresetAdd(observable, deviceSerial, preName, channelNo, b));
    }

    /**
     * Returns null for a null response or a non-primitive code; a response without "code" throws a
     * NullPointerException at isJsonPrimitive. On 200 with a data object, data.index is saved for
     * (deviceSerial, preName) so that movePreset and clearPreset can address that slot.
     */
    private static ApiResult parsePresetAdd(String deviceSerial, int preName, JsonObject jsonObject) {

        if (jsonObject != null) {

            JsonElement code = jsonObject.get("code");

            if (code.isJsonPrimitive()) {

                ApiResult apiResult = new ApiResult();
                apiResult.code = code.getAsInt();
                apiResult.msg = jsonObject.get("msg").getAsString();

                if (apiResult.code == 200) {

                    JsonObject data = null;
                    if (jsonObject.has("data")) {
                        data = jsonObject.get("data").getAsJsonObject();
                    }

                    if (data != null) {
                        int index = data.get("index").getAsInt();

                        CameraSettingsStore.getInstance().savePreCode(deviceSerial, preName, index);
                    }

                }

                return apiResult;
            }
        }
        return null;
    }

    /**
     * With a stored index from 0 to 12, the slot is cleared first and the add follows only if the
     * clear succeeds. A stored value outside that range, such as the -1 written by
     * resolvePresetResult, goes straight to the add.
     */
    private Observable gatePresetAdd(Observable observable, String deviceSerial, int preName, int channelNo, Boolean aBoolean) {
        if (!aBoolean) {
            return observable;
        }

        // clear first;
        int preCode = CameraSettingsStore.getInstance().getPreCode(deviceSerial, preName);
        if (preCode >= 0 && preCode <= 12) {
            return clearPreset(deviceSerial, channelNo, preCode)
                    .flatMap(apiResult -> resolvePresetResult(deviceSerial, preName, observable, apiResult));
        }

        return observable;
    }

    /**
     * After a successful clear, the stored index is set to -1 before the add, so if the add fails,
     * the next attempt will not clear the old slot again. A failed clear is emitted as the result
     * and the add is skipped.
     */
    private static Observable resolvePresetResult(String deviceSerial, int preName, Observable observable, ApiResult apiResult) {
        if (apiResult.code == 200) {
            // clear first
            CameraSettingsStore.getInstance().savePreCode(deviceSerial, preName, -1);
            return observable;
        }
        return Observable.just(apiResult);
    }

    /**
     * Chain: optional clear, then the add, then PresetRetryFunc, which on 60008 clears the stored
     * slot and adds once more. The final ApiResult is shown as a toast on the main thread, and
     * errors are only printed.
     */
    public final void addPreset(String deviceSerial, int channelNo, int preName) {
        fetchPresets(deviceSerial, channelNo, preName, true)
                .flatMap(new PresetRetryFunc(this, deviceSerial, preName, channelNo))
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(
                        YsDeviceRepository::showAddPresetResult,
                        Throwable::printStackTrace
                );
    }

    /**
     * Non-200 results are shown as "code:msg".
     */
    private static void showAddPresetResult(ApiResult apiResult) {
        if (apiResult == null) {
            return;
        }

        if (apiResult.code == 200) {
            ToastUtils.showShort(BaseContext.getStringRes(R.string.add_present_code_text_success));
        } else {
            ToastUtils.showShort(apiResult.code + ":" + apiResult.msg);
        }
    }

    public final void movePreset(String deviceSerial, int channelNo, int preName) {
        // The index the camera gave when preName was saved, kept in CameraSettingsStore.
        Map<String, String> params = new ParamBuilder()
                .putAccessToken()
                .putParam("deviceSerial", deviceSerial)
                .putParam("channelNo", channelNo + "")
                .putParam("index", CameraSettingsStore.getInstance().getPreCode(deviceSerial, preName) + "")
                .getParams();

        apiClient.request("/api/lapp/device/preset/move", params, ApiResult.class)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(
                        YsDeviceRepository::showMoveResult,
                        Throwable::printStackTrace
                );
    }

    /**
     * The server reply is reported as a toast; apart from the codes handled below, it is shown as
     * "code:msg".
     */
    private static void showMoveResult(ApiResult apiResult) {
        if (apiResult == null) {
            return;
        }
        // 60010 = Too frequent operation !
        if (apiResult.code == 200 || apiResult.code == 60010) {
            // 60010 is shown with the same message as a success.
            ToastUtils.showShort(BaseContext.getStringRes(R.string.commit_present_code_text));
        } else {
            ToastUtils.showShort(apiResult.code + ":" + apiResult.msg);
        }
    }

    /**
     * preName is sent as the "index" parameter, so callers pass the stored index, not the preset
     * name. No scheduler is applied; callers compose their own.
     */
    public final Observable<ApiResult> clearPreset(String deviceSerial, int channelNo, int preName) {
        Map<String, String> params = new ParamBuilder()
                .putAccessToken()
                .putParam("deviceSerial", deviceSerial)
                .putParam("channelNo", channelNo + "")
                .putParam("index", preName + "")
                .getParams();

        return apiClient.request("/api/lapp/device/preset/clear", params, ApiResult.class);
    }

    /**
     * Adds the phone number as a friend and emits the friend id. When the friend already exists
     * (20103), the id is looked up in the friend list instead.
     */
    public final Observable<String> addFriend(String cameramMobile) {
        Map<String, String> params = new ParamBuilder()
                .putAccessToken()
                .putParam("phone", cameramMobile)
                .getParams();

        String validAccessToken = EzUtils.getValidAccessToken();
        if (validAccessToken == null) {
            login(AppApplication.getInstance().getLoginName());
        }

        YsDeviceRepository ysDeviceRepository = this;

        Observable<String> observable =
                apiClient.requestJson("/api/lapp/friend/add", params)
                        .flatMap(jsonObject -> ysDeviceRepository.handleFriendAdd(cameramMobile, jsonObject))
                        .doOnNext(YsDeviceRepository::logFriendId);

        // The token is read when this method runs, not at subscription. A null token makes
        // ensureAccessToken log in before the friend request is subscribed.
        return Observable.just(EzUtils.getValidAccessToken())
                .flatMap(s -> ysDeviceRepository.ensureAccessToken(observable, s));
    }

    /**
     * A 200 response without data falls through to the error path, carrying code 200.
     */
    private Observable<String> handleFriendAdd(String cameramMobile, JsonObject jsonObject) {
        String code = jsonObject.get("code").getAsString();
        if (TextUtils.equals("200", code)) {
            //成功
            if (jsonObject.has("data")) {
                JsonObject data = jsonObject.get("data").getAsJsonObject();
                String friendId = data.get("friendId").getAsString();
                return Observable.just(friendId);
            }
        } else if (TextUtils.equals("20103", code)) {
            //已添加好友
            Map<String, String> params2 = new ParamBuilder()
                    .putAccessToken()
                    .putParam("pageStart", "0")
                    .putParam("paseSize", "10")
                    .getParams();
            // Reads the first page of the friend list and emits the friendId whose phone equals
            // cameramMobile, or null when none matches.
            return apiClient.requestJson("/api/lapp/friend/list", params2)
                    .flatMap(YsDeviceRepository::parseFriendList)
                    .map(ysFriends -> findFriendId(cameramMobile, ysFriends));
        }

        int errCode = NumberUtils.parseInt(code, -1);
        return Observable.error(new BaseException(jsonObject.get("msg").getAsString(), errCode, null));

    }

    private static String findFriendId(String cameramMobile, List<YsFriendBean> ysFriends) {
        YsFriendBean ysFriend = CollectionUtils.findFirst(ysFriends, ysFriendBean -> isPhoneMatch(cameramMobile, ysFriendBean));
        return ysFriend != null ? ysFriend.friendId : null;
    }

    private static Boolean isPhoneMatch(String cameramMobile, YsFriendBean ysFriendBean) {
        return TextUtils.equals(ysFriendBean.phone, cameramMobile);
    }

    private static void logFriendId(String friendId) {
        Logger.log("friendId::\t" + friendId);
    }

    /**
     * Logs in as the app's login name first when no token was held; a false login result becomes
     * an IllegalArgumentException in requireToken.
     */
    private Observable ensureAccessToken(Observable observable, String accsstoken) {
        if (accsstoken == null) {
            return login(AppApplication.getInstance().getLoginName())
                    .flatMap(b -> requireToken(observable, b));
        }
        return observable;
    }

    private static Observable requireToken(Observable observable, Boolean b) {
        if (b) {
            return observable;
        }
        return Observable.error(new IllegalArgumentException("accsstoken == null"));
    }

    /**
     * A non-200 code becomes whatever error baseBean.throwsIfNeed() returns.
     */
    private static Observable<List<YsFriendBean>> parseFriendList(JsonObject jsonObject) {
        BaseBean baseBean = new BaseBean(jsonObject);
        if (TextUtils.equals("200", baseBean.code)) {
            //成功
            JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
            List<YsFriendBean> ysFriends = GsonUtils.toList(YsFriendBean.class, jsonArray);
            return Observable.just(ysFriends);
        }

        return Observable.error(baseBean.throwsIfNeed());
    }

    /**
     * Takes the serial from deviceUUID by removing the ATARW4A2 or ATARW4A3 prefix; any other UUID
     * keeps "-1". On a cache miss for the logged-in user, the device list is reloaded, cached and
     * searched again before the share request is built.
     */
    public final Observable<BaseBean> shareDevice(String friendId, String deviceUUID, DeviceShareRequest.InShareListBean inShareListBean) {

        String loginName = AppApplication.getInstance().getLoginName();
        String sharedDeviceSerial = "-1";

        if (deviceUUID.startsWith(UUIDA.ATARW4A2.prefix)) {
            sharedDeviceSerial = deviceUUID.replace(UUIDA.ATARW4A2.prefix, "");
        } else if (deviceUUID.startsWith(UUIDA.ATARW4A3.prefix)) {
            sharedDeviceSerial = deviceUUID.replace(UUIDA.ATARW4A3.prefix, "");
        }

        YsDeviceInfo deviceInfo = findDeviceInfo(loginName, sharedDeviceSerial);

        Observable<YsDeviceInfo> observable;

        if (deviceInfo == null) {

            String userMobile = AppApplication.getInstance().getLoginName();

            YsDeviceRepository ysDeviceRepository = this;
            String finalSharedDeviceSerial = sharedDeviceSerial;
            observable = fetchDeviceList(userMobile)
                    .compose(DelayedTasks.ioToMainTransformer())
                    .flatMap(deviceUUIDInfos -> ysDeviceRepository.cacheAndResolve(userMobile, finalSharedDeviceSerial, deviceUUIDInfos))
                    .compose(DelayedTasks.ioToMainTransformer());
        } else {
            observable = Observable.just(deviceInfo);
        }

        YsDeviceRepository ysDeviceRepository = this;
        String finalSharedDeviceSerial1 = sharedDeviceSerial;
        return observable
                .flatMap(ysDeviceInfo -> ysDeviceRepository.buildShareRequest(friendId, inShareListBean, finalSharedDeviceSerial1, ysDeviceInfo));
    }

    /**
     * The fresh list is stored, even if null, before the lookup. A device that is still missing is
     * emitted as null, which buildShareRequest turns into an error.
     */
    private Observable<YsDeviceInfo> cacheAndResolve(String userMobile, String sharedDeviceSerial, List<DeviceUUIDInfo> deviceUUIDInfos) {
        deviceCache.put(userMobile, deviceUUIDInfos);

        return Observable.just(findDeviceInfo(userMobile, sharedDeviceSerial));
    }

    /**
     * The share camera JSON comes from ShareArrayBuilder, and shareDeviceJson carries the bare
     * serial.
     */
    private Observable buildShareRequest(String friendId, DeviceShareRequest.InShareListBean inShareListBean, String sharedDeviceSerial, YsDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return Observable.error(new IllegalArgumentException(" YsDeviceInfo wat null!"));
        }

        EZDeviceInfo info = deviceInfo.getData();

        JsonArray jsonArray = ShareArrayBuilder.buildShareArray(info, inShareListBean);

        Map<String, String> params = new ParamBuilder()
                .putAccessToken()
                .putParam("friendId", friendId)
                .putParam("shareName", "分享摄像头")
                .putParam("shareCameraJson", jsonArray.toString())
                .putParam("shareDeviceJson", sharedDeviceSerial)
                .getParams();
        return apiClient.request("/api/lapp/share/add", params, BaseBean.class);
    }

    public final Observable<List<EzDayRecordFile>> getDayRecords(String deviceSerial, int channelNo, long day, boolean fromNet) {
        return recordManager.searchRecordFiles(deviceSerial, channelNo, day, true);
    }

    public final Observable<List<EzDayRecordFile>> getDayRecordsByDate(String deviceSerial, int channelNo, boolean fromNet) {
        return recordManager.searchDayRecords(deviceSerial, channelNo, fromNet);
    }

    /**
     * Emits data.enable as an int on code 200. Any other code, or a missing enable value, becomes
     * a BaseException with code -1.
     */
    public final Observable<Integer> getSoundStatus(String deviceSerial) {

        Map<String, String> params = new ParamBuilder()
                .putAccessToken()
                .putParam("deviceSerial", deviceSerial)
                .getParams();

        return apiClient.requestJson("/api/lapp/device/sound/switch/status", params)
                .flatMap(YsDeviceRepository::parseSoundStatus);
    }

    private static Observable parseSoundStatus(JsonObject jsonObject) {
        String code = GsonUtils.getValue(jsonObject, "code", String.class);
        if (TextUtils.equals(code, "200")) {
            JsonObject data = GsonUtils.getJsonElement(jsonObject, "data").getAsJsonObject();
            Number intValue = GsonUtils.getValue(data, "enable", Number.class);
            if (intValue != null) {
                return Observable.just(intValue.intValue());
            }
        }

        return Observable.error(new BaseException("未知错误", -1, null));
    }

    /**
     * Runs synchronously on the caller's thread. The flip command is sent with "CENTER" only when
     * the SDK's flip command value is 4. Any return other than 100 throws a BaseException with
     * that value, including the initial 0 when nothing was sent.
     */
    public static void ptzFlip(String deviceSerial, int channelNo) throws BaseException {
        int result = 0;
        EZPTZController ptzController = new EZPTZController(deviceSerial, channelNo);
        if (EZConstants.EZPTZDisplayCommand.EZPTZDisplayCommandFlip.getCommand() == 4) {
            result = ptzController.ptzControl(EZConstants.EZPTZDisplayCommand.EZPTZDisplayCommandFlip.getCommand(), "CENTER", 0, 0);
        }
        if (result != 100) {
            throw new BaseException("",result);
        }
    }

    /**
     * enabled is sent as its decimal string, and the server's reply is returned as a BaseBean with
     * no scheduler applied.
     */
    public final Observable<BaseBean> setSoundEnabled(String deviceSerial, int enabled) {

        Map<String, String> params = new ParamBuilder()
                .putAccessToken()
                .putParam("deviceSerial", deviceSerial)
                .putParam("enable", enabled + "")
                .getParams();

        return apiClient.request("/api/lapp/device/sound/switch/set", params, BaseBean.class);
    }


}
