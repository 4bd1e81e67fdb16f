/*
 * Keeps one signed-in user's bound-device list in a single static instance: create builds it,
 * getInstance falls back to NullDeviceRepository when none exists, and destroy stops its timer.
 * clearDevices starts the load chain: bind list, then versions, then onDeviceListLoaded, which
 * sorts the devices, posts an AppDeviceInfoListEvent on the "app" bus and requests streams and NB
 * status for each device. onDeviceInfoList takes such an event, replaces the device list and
 * version map, seeds the per-feed stream cache and rebuilds validity tracking. Stream, control and
 * transmission messages write into the same cache. A 30-second interval re-checks validity and
 * posts unvalid and revalid events.
 */
package com.brirebex.smarthome.wifiapp;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.api.ws.model.message.ControlReturnMessage;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.DeviceCustomerbindlistRequest;
import com.brirebex.smarthome.base.entity.http.DeviceCustomerbindlistResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeGetResponse;
import com.brirebex.smarthome.base.entity.http.DeviceVersionGetsResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.entity.http.TelecomNBDeviceinfoResponse;
import com.brirebex.smarthome.base.event.AppDeviceInfoListEvent;
import com.brirebex.smarthome.base.event.DeviceListErrorEvent;
import com.brirebex.smarthome.base.event.DeviceVaildAccessReVaildEvent;
import com.brirebex.smarthome.base.event.DeviceVaildAccessUnVaildEvent;
import com.brirebex.smarthome.base.event.NeedGetSteamInfoEvent;
import com.brirebex.smarthome.base.event.UpdateDeviceVoltageEvent;
import com.brirebex.smarthome.base.model.DeviceVaildAccessInfo;
import com.brirebex.smarthome.device.binding.DeviceData;
import com.brirebex.smarthome.device.uuida.DeviceSeries;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class AppDevicesPresenter implements DeviceRepository {

    /**
     * Null until create runs and again after destroy, so every public access goes through
     * getInstance.
     */
    private static AppDevicesPresenter instance;

    /**
     * Replaces any previous instance outright; the previous instance is dropped without its timer
     * being cancelled here.
     */
    static void create(ApiServiceComponent api, String userName, String userToken, User user) {
        instance = new AppDevicesPresenter(api, userName, userToken, user);
    }

    /**
     * Returns the interface type so callers never receive null: with no session,
     * NullDeviceRepository answers instead.
     */
    public static DeviceRepository getInstance() {
        if (instance != null) return instance;
        return NullDeviceRepository.getInstance();
    }

    /**
     * The timer must be cancelled before the reference is cleared, because the interval holds a
     * method reference to this instance and would keep calling checkValidAccess on it.
     */
    static void destroy() {
        if (instance != null) {
            instance.cancelTimer();
            instance = null;
        }
    }

    /**
     * userName also serves as getCurrentDeviceId and as the filter in onDeviceInfoList; token is
     * sent with every API call made here.
     */
    private final String userName;
    private final String token;

    private final User user;

    private AppDevicesPresenter(ApiServiceComponent api, String userName, String userToken, User user) {
        this.api = api;
        this.userName = userName;
        this.token = userToken;
        this.user = user;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public String getCurrentDeviceId() {
        return userName;
    }

    /**
     * Filled only by onDeviceInfoList. listAllDevices, and the null-series and null-key paths,
     * return this same list object, so callers see later clear and addAll calls on it.
     */
    private List<DeviceUUIDInfo> deviceUUIDInfos = new ArrayList<>();

    /**
     * 所有设备
     */
    @Override
    public List<DeviceUUIDInfo> listAllDevices() {
        return deviceUUIDInfos;
    }

    /**
     * Selects only entries whose uuida is one of the two listed constants. It returns null, not an
     * empty list, both when the store is empty and when nothing matches.
     */
    @Override
    public List<DeviceUUIDInfo> listOnlineDevices() {
        if (deviceUUIDInfos == null || deviceUUIDInfos.isEmpty()) return null;
        List<DeviceUUIDInfo> devices = new ArrayList<>();
        for (DeviceUUIDInfo device : deviceUUIDInfos) {
            if (device != null) {
                if (device.uuidaInfo == null) continue;
                if (device.uuidaInfo.uuida == null) continue;
                if (device.uuidaInfo.uuida == UUIDA.ATARZaA1 || device.uuidaInfo.uuida == UUIDA.ATARNaA1) {
                    devices.add(device);
                }
            }
        }
        if (devices.isEmpty()) return null;
        return devices;
    }

    /**
     * 指定系列设备
     */
    @Override
    public List<DeviceUUIDInfo> listDevicesBySeries(DeviceSeries series) {

        // A null series returns the whole backing list; otherwise entries are matched on
        // uuida.deviceSeries, and null is returned when none match.
        if (series == null) return deviceUUIDInfos;
        if (deviceUUIDInfos == null || deviceUUIDInfos.isEmpty()) return null;
        List<DeviceUUIDInfo> devices = new ArrayList<>();
        for (DeviceUUIDInfo device : deviceUUIDInfos) {
            if (device != null) {
                if (device.uuidaInfo == null) continue;
                if (device.uuidaInfo.uuida == null) continue;

                if (device.uuidaInfo.uuida.deviceSeries == series) {
                    devices.add(device);
                }
            }
        }
        if (devices.isEmpty()) return null;
        return devices;
    }

    /**
     * 指定关键字设备
     */
    @Override
    public List<DeviceUUIDInfo> listDevicesByKey(String key) {
        // Matches zoneText with exact, case-sensitive equals. Entries without a zoneText are
        // skipped, and a null key returns the whole backing list.
        if (key == null) return deviceUUIDInfos;
        if (deviceUUIDInfos == null || deviceUUIDInfos.isEmpty()) return null;
        List<DeviceUUIDInfo> devices = new ArrayList<>();
        for (DeviceUUIDInfo device : deviceUUIDInfos) {
            if (device != null) {
                if (device.uuidaInfo == null) continue;
                if (device.uuidaInfo.uuida == null) continue;

                if (device.zoneText == null) continue;
                if (device.zoneText.equals(key)) {
                    devices.add(device);
                }
            }
        }
        if (devices.isEmpty()) return null;
        return devices;
    }

    /**
     * With a null series every slot is counted, null entries included. Unlike the list methods,
     * the filtered path returns 0 rather than null when nothing matches.
     */
    @Override
    public int countDevicesBySeries(DeviceSeries series) {
        if (series == null) {
            return deviceUUIDInfos.size();
        } else {
            if (deviceUUIDInfos == null || deviceUUIDInfos.isEmpty()) return 0;
            int count = 0;
            for (DeviceUUIDInfo device : deviceUUIDInfos) {
                if (device != null) {
                    if (device.uuidaInfo == null) continue;
                    if (device.uuidaInfo.uuida == null) continue;
                    if (device.uuidaInfo.uuida.deviceSeries == series) {
                        count++;
                    }
                }
            }
            return count;
        }
    }

    /**
     * Supplies both cached services: getRxFromCachedApiService for the list, version and stream
     * calls, and getRxGsonCachedApiService for the NB status call.
     */
    private ApiServiceComponent api;

    /**
     * The load chain applies no observeOn, so this runs on whichever thread delivers the version
     * response, not necessarily the main thread.
     */
    private void onDeviceListLoaded(DeviceCustomerbindlistResponse response, DeviceVersionGetsResponse versionsResponse) {

        // Works on a fresh list taken from the response; the stored list changes only when
        // onDeviceInfoList receives the posted event.
        List<DeviceUUIDInfo> deviceUUIDInfos = response.newDeviceUUIDInfoList();
        Log.e("BaseAppDevicesPresenter", "deviceUUIDInfos:" + deviceUUIDInfos);

        // Sets keep the follow-up requests distinct: a feed id that appears twice triggers one
        // stream request.
        Set<String> needGetSteamInfoSet = new HashSet<>();
        Set<DeviceUUIDInfo> needGetNBStatusSet = new HashSet<>();

        if (deviceUUIDInfos != null && !deviceUUIDInfos.isEmpty()) {
            for (DeviceUUIDInfo device : deviceUUIDInfos) {
                // Entries without deviceInfo, uuidaInfo or uuida get no follow-up request, but
                // they are still sorted and included in the posted event.
                if (device != null && device.deviceInfo != null && device.uuidaInfo != null && device.uuidaInfo.uuida != null) {
                    if (device.uuidaInfo.uuida.needGetSteamInfo) {
                        needGetSteamInfoSet.add(String.valueOf(device.deviceInfo.feedId()));
                    }
                    if (device.uuidaInfo.uuida.needGetNBStatus()) {
                        needGetNBStatusSet.add(device);
                    }
                }
            }
        }

        if (deviceUUIDInfos != null && !deviceUUIDInfos.isEmpty()) {
            // The list is sorted before it is posted, so listeners get gateways followed by their
            // child devices, with parentless devices last.
            Collections.sort(deviceUUIDInfos, new DeviceUUIDComparator(this));
        }
        RxBusHelper.post("app", new AppDeviceInfoListEvent(userName, deviceUUIDInfos, versionsResponse));

        // Sends one getDeviceStream call per distinct feed id, passed as a string. Responses come
        // back on the main thread; errors are dropped.
        if (!needGetSteamInfoSet.isEmpty()) {
            for (String feedId : needGetSteamInfoSet) {
                api.getRxFromCachedApiService().getDeviceStream(feedId, token)
                        .subscribeOn(Schedulers.io())//在io线程发起网络请求
                        .observeOn(AndroidSchedulers.mainThread())//在ui线程接收响应
                        .subscribe(
                                AppDevicesPresenter.this::onDeviceStreamSuccess
                                ,
                                AppDevicesPresenter::onStreamError
                        );
            }
        }

        if (!needGetNBStatusSet.isEmpty()) {
            for (DeviceUUIDInfo info : needGetNBStatusSet) {
                // The feed id is captured for each iteration so that each NB response updates the
                // online record of its own device.
                long handle = info.deviceInfo.feedId();
                // The query is made by deviceId, and the result is mapped back to the cache
                // through the captured feed id.
                api.getRxGsonCachedApiService().telecomNBDeviceinfo(
                        token, info.deviceInfo.deviceId())
                        .subscribeOn(Schedulers.io())//在io线程发起网络请求
                        .observeOn(AndroidSchedulers.mainThread())//在ui线程接收响应
                        .subscribe(
                                (nbResponse) -> onNbDeviceInfo(handle, nbResponse)
                                ,
                                AppDevicesPresenter::onNbError
                        );
            }
        }
    }

    private void onDeviceStreamSuccess(GetDeviceStreamResponse response) {
        // Unsuccessful responses are ignored. The cache is updated before NeedGetSteamInfoEvent is
        // posted, so listeners that read it see the new values.
        if (response.isSuccess()) {
            onDeviceStream(response);

            RxBus.get().post(new NeedGetSteamInfoEvent(response));
        }
    }

    private static void onStreamError(Throwable throwable) {
    }

    /**
     * Only the online flag is taken from the NB reply, and only when it reports success with
     * deviceInfo; the event carries the full response.
     */
    private void onNbDeviceInfo(long handle, TelecomNBDeviceinfoResponse response) {
        if (response.isSuccess() && response.deviceInfo != null) {
            setDeviceOnline(handle, response.deviceInfo.isOnline());
            RxBus.get().post(new NeedGetSteamInfoEvent(response));
        }
    }

    private static void onNbError(Throwable throwable) {
    }

    /**
     * The stored lists are left as they are. This only starts the reload chain, and they are
     * replaced once onDeviceInfoList receives the resulting event.
     */
    @Override
    public void clearDevices() {
        api.getRxFromCachedApiService().deviceCustomerbindlist(new DeviceCustomerbindlistRequest(token))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        (response) -> onBindListResponse(response)
                        ,
                        (throwable) -> onBindListError(throwable)
                );
    }

    /**
     * An unsuccessful bind list posts DeviceListErrorEvent and ends the chain; a successful one
     * fetches versions with the same token.
     */
    private void onBindListResponse(DeviceCustomerbindlistResponse response) {
        Log.e("BaseAppDevicesPresenter", "response:" + response);
        if (response.isSuccess()) {
            api.getRxFromCachedApiService().deviceVersionGets(token)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            (versionsResponse) -> onVersionsResponse(response, versionsResponse)
                            ,
                            (throwable) -> onVersionsError(response, throwable)
                    );
        } else {
            RxBus.get().post(new DeviceListErrorEvent());
        }
    }

    private void onVersionsResponse(DeviceCustomerbindlistResponse response, DeviceVersionGetsResponse versionsResponse) {
        Log.e("BaseAppDevicesPresenter", "response1:" + versionsResponse);
        onDeviceListLoaded(response, versionsResponse);
    }

    /**
     * A version failure does not stop loading: the list goes on with null versions, so
     * getDeviceVersion returns null for every feed after the next onDeviceInfoList.
     */
    private void onVersionsError(DeviceCustomerbindlistResponse response, Throwable throwable) {
        onDeviceListLoaded(response, null);
    }

    /**
     * A network failure posts the same DeviceListErrorEvent as an unsuccessful response, so
     * listeners cannot tell the two apart.
     */
    private static void onBindListError(Throwable throwable) {
        RxBus.get().post(new DeviceListErrorEvent());
        Log.e("BaseAppDevicesPresenter", "", throwable);
    }

    @Override
    public void onDeviceInfoList(AppDeviceInfoListEvent event) {
        // Events for another user name, or any event while userName is empty, leave all stored
        // state untouched.
        if (event == null || TextUtils.isEmpty(userName) || !userName.equals(event.userName)) {
            return;
        }

        // Both stores are cleared before the emptiness check, so an event with no devices empties
        // them; that path returns before refreshValidAccess, which leaves validity records and the
        // timer as they were.
        deviceUUIDInfos.clear();
        versionItems.clear();
        if (event.deviceUUIDInfos == null || event.deviceUUIDInfos.isEmpty()) {
            return;
        }

        deviceUUIDInfos.addAll(event.deviceUUIDInfos);
        // Version items are indexed by their feedid string. Blank feedids are dropped, and a
        // repeated feedid keeps the later item.
        if (event.versionResponse != null && event.versionResponse.resultlist != null && !event.versionResponse.resultlist.isEmpty()) {
            for (DeviceVersionGetsResponse.Item item : event.versionResponse.resultlist) {
                if (item != null && !TextUtils.isEmpty(item.feedid)) {
                    versionItems.put(item.feedid, item);
                }
            }
        }

        // Seeds the cache from device info. The online record is skipped for sourceLinkType 7,
        // both here and in onDeviceStream.
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info != null && info.deviceInfo != null) {
                if (info.uuidaInfo == null || info.uuidaInfo.uuida == null || info.uuidaInfo.uuida.sourceLinkType != 7) {
                    setDeviceOnline(info.deviceInfo.feedId(), info.deviceInfo.onLine());
                }
                // String concatenation turns msgreceive into text, stored under "msgreceive",
                // where getDeviceKey reads it back.
                setDeviceName(info.deviceInfo.feedId(), "" + info.deviceInfo.msgreceive());
            }
        }
        // Validity is rebuilt only after the new list is in place, because refreshValidAccess
        // iterates deviceUUIDInfos.
        refreshValidAccess();
    }

    /**
     * Linear scan; returns the first entry whose feedId matches, or null when none does.
     */
    @Override
    public DeviceUUIDInfo getDeviceByHandle(long feedId) {
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info.deviceInfo != null && feedId == info.deviceInfo.feedId()) {
                return info;
            }
        }
        return null;
    }

    @Override
    public DeviceUUIDInfo getDeviceById(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) return null;

        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info != null && info.deviceInfo != null && deviceId.equals(info.deviceInfo.deviceId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Matches on deviceInfo.uuid(); listDevicesByIds resolves each of its strings through this
     * lookup.
     */
    @Override
    public DeviceUUIDInfo getDeviceByMac(String mac) {
        if (TextUtils.isEmpty(mac)) return null;

        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info.deviceInfo != null && (mac.equals(info.deviceInfo.uuid()))) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns null only for a null uuid; when nothing matches it returns an empty list.
     */
    @Override
    public List<DeviceUUIDInfo> listDevicesByUuid(UUIDA uuid) {
        if (uuid == null) return null;
        List<DeviceUUIDInfo> list = new ArrayList<>();
        for (DeviceUUIDInfo deviceUUIDInfo : deviceUUIDInfos) {
            if (deviceUUIDInfo == null || deviceUUIDInfo.uuidaInfo == null) {
                continue;
            }

            if (deviceUUIDInfo.uuidaInfo.uuida == uuid) {
                list.add(deviceUUIDInfo);
            }
        }
        return list;
    }

    /**
     * Each id is resolved through getDeviceByMac. Unknown ids are skipped, repeated ids give
     * repeated entries, and the output follows the input order.
     */
    @Override
    public List<DeviceUUIDInfo> listDevicesByIds(List<String> list) {
        if (list == null || list.isEmpty()) return null;
        List<DeviceUUIDInfo> ret = new ArrayList<>();
        for (String item : list) {
            DeviceUUIDInfo info = getDeviceByMac(item);
            if (info != null) {
                ret.add(info);
            }
        }
        return ret;
    }

    /**
     * Matches the set against uuida.device and keeps the order of the stored list.
     */
    @Override
    public List<DeviceUUIDInfo> listDevicesByIdSet(Set<String> set) {
        if (set == null || set.isEmpty()) return null;
        List<DeviceUUIDInfo> ret = new ArrayList<>();
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info != null && info.uuidaInfo != null && info.uuidaInfo.uuida != null
                    && set.contains(info.uuidaInfo.uuida.device)) {
                ret.add(info);
            }
        }
        return ret;
    }

    /**
     * Keeps entries whose uuida has sourceLinkType 1.
     */
    @Override
    public List<DeviceUUIDInfo> listSharedDevices() {
        List<DeviceUUIDInfo> ret = new ArrayList<>();
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info != null && info.uuidaInfo != null && info.uuidaInfo.uuida != null
                    && 1 == info.uuidaInfo.uuida.sourceLinkType) {
                ret.add(info);
            }
        }
        return ret;
    }

    /**
     * Selects entries whose uuida is one of eleven listed constants.
     */
    @Override
    public List<DeviceUUIDInfo> listGroupDevices() {
        List<DeviceUUIDInfo> ret = new ArrayList<>();
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info != null && info.uuidaInfo != null
                    && (info.uuidaInfo.uuida == UUIDA.ATARZ6A1
                    || info.uuidaInfo.uuida == UUIDA.ATARZ7A1
                    || info.uuidaInfo.uuida == UUIDA.ATARZ8A1
                    || info.uuidaInfo.uuida == UUIDA.ATARZ9A1
                    || info.uuidaInfo.uuida == UUIDA.ATART1A1
                    || info.uuidaInfo.uuida == UUIDA.ATART2A1
                    || info.uuidaInfo.uuida == UUIDA.ATART3A1
                    || info.uuidaInfo.uuida == UUIDA.ATART3A2
                    || info.uuidaInfo.uuida == UUIDA.ATART3A3
                    || info.uuidaInfo.uuida == UUIDA.ATART4A1
                    || info.uuidaInfo.uuida == UUIDA.ATART5A1)

            ) {
                ret.add(info);
            }
        }
        return ret;
    }

    @Override
    public List<DeviceUUIDInfo> listFavoriteDevices() {
        List<DeviceUUIDInfo> ret = new ArrayList<>();
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info != null && info.uuidaInfo != null
                    && info.uuidaInfo.uuida == UUIDA.ATARW8A1
                    ) {
                ret.add(info);
            }
        }
        return ret;
    }

    /**
     * Rebuilt on each onDeviceInfoList; getDeviceVersion looks items up by the feed id in string
     * form and returns null when it is absent.
     */
    private Map<String, DeviceVersionGetsResponse.Item> versionItems = new ArrayMap<>();

    @Override
    public DeviceVersionGetsResponse.Item getDeviceVersion(String feedId) {
        return versionItems.get(feedId);
    }

    /**
     * Selects entries whose uuida is one of eight listed constants.
     */
    @Override
    public List<DeviceUUIDInfo> listRecentDevices() {
        List<DeviceUUIDInfo> ret = new ArrayList<>();
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info != null && info.uuidaInfo != null
                    && (info.uuidaInfo.uuida == UUIDA.ATARZ1A1
                    || info.uuidaInfo.uuida == UUIDA.ATARZ4A1
                    || info.uuidaInfo.uuida == UUIDA.ATARZ4A2
                    || info.uuidaInfo.uuida == UUIDA.ATARZ4A3
                    || info.uuidaInfo.uuida == UUIDA.ATARZ5A1
                    || info.uuidaInfo.uuida == UUIDA.ATARZbA1
                    || info.uuidaInfo.uuida == UUIDA.ATARW6A1
                    || info.uuidaInfo.uuida == UUIDA.ATARZcA1)
                    ) {
                ret.add(info);
            }
        }
        return ret;
    }

    /**
     * Returns null when the store is empty, but an empty list when entries exist and none match
     * the four constants.
     */
    @Override
    public List<DeviceUUIDInfo> listLocalDevices() {
        if (deviceUUIDInfos.isEmpty()) return null;
        List<DeviceUUIDInfo> ret = new ArrayList<>();
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info != null && info.uuidaInfo != null
                    && (info.uuidaInfo.uuida == UUIDA.ATARW4A1
                    || info.uuidaInfo.uuida == UUIDA.ATARW4A2
                    || info.uuidaInfo.uuida == UUIDA.ATARW4A3
                    || info.uuidaInfo.uuida == UUIDA.ATARW4A4)
                    ) {
                ret.add(info);
            }
        }
        return ret;
    }

    @Override
    public List<DeviceUUIDInfo> listRemoteDevices() {
        List<DeviceUUIDInfo> ret = new ArrayList<>();
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info != null && info.uuidaInfo != null) {
                if (info.uuidaInfo.uuida != null && UUIDA.ATARW3A1 == info.uuidaInfo.uuida) {
                    ret.add(info);
                }
            }
        }
        return ret;
    }

    /**
     * Keeps entries with mainSubType 1, leaving out ATARWBB1.
     */
    @Override
    public List<DeviceUUIDInfo> listPendingDevices() {
        List<DeviceUUIDInfo> ret = new ArrayList<>();
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info.deviceInfo.mainSubType() == 1 && info.getUUIDA() != UUIDA.ATARWBB1) {
                ret.add(info);
            }
        }
        return ret;
    }

    /**
     * Matches on cateyeBdyName(); getDeviceByToken below matches on cameraSnid() in the same way.
     */
    @Override
    public DeviceUUIDInfo findDeviceByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) return null;
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info != null && info.uuidaInfo != null && uuid.equals(info.uuidaInfo.cateyeBdyName())) {
                return info;
            }
        }
        return null;
    }

    @Override
    public DeviceUUIDInfo getDeviceByToken(String token) {
        if (TextUtils.isEmpty(token)) return null;
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info != null && info.uuidaInfo != null && token.equals(info.uuidaInfo.cameraSnid())) {
                return info;
            }
        }
        return null;
    }

    /**
     * 获取设备ID.
     */
    @Override
    public Set<String> getDeviceIds() {
        // Collects directuser values of ATARW3A1 devices, skipping blanks. Returns null rather
        // than an empty set when the store is empty or nothing qualifies.
        if (deviceUUIDInfos.isEmpty()) return null;
        Set<String> set = new HashSet<>();
        for (DeviceUUIDInfo info : deviceUUIDInfos) {
            if (info != null && info.uuidaInfo != null && info.deviceInfo != null && info.uuidaInfo.uuida == UUIDA.ATARW3A1) {
                String deviceId = info.deviceInfo.directuser();
                if (!TextUtils.isEmpty(deviceId) && !set.contains(deviceId)) {
                    set.add(deviceId);
                }
            }
        }
        if (set.isEmpty()) return null;
        return set;
    }

    /**
     * Indexed by feed id, then stream name. In a DeviceRecord, handle, name, address, model and
     * secret hold feedId, name, value, at and serial.
     */
    private LongSparseArray<Map<String, DeviceRecord>> streamCache = new LongSparseArray<>();

    /**
     * An existing record is changed in place, so a record already returned by findDeviceItem shows
     * later values. Example: setDeviceOnline(42, true) creates {"onLine": record}; a later
     * "onLine" update for 42 rewrites that same object.
     */
    private void updateStreamCache(long feedId, String name, String value, String at, String serial) {
        Map<String, DeviceRecord> records = streamCache.get(feedId);
        if (records == null) {
            records = new ArrayMap<>();
            records.put(name, new DeviceRecord(feedId, name, value, at, serial));
            streamCache.put(feedId, records);
        } else {
            DeviceRecord record = records.get(name);
            if (record == null) {
                records.put(name, new DeviceRecord(feedId, name, value, at, serial));
            } else {
                record.handle = feedId;
                record.name = name;
                record.address = value;
                record.model = at;
                record.secret = serial;
            }
        }
    }

    //设备数据节点缓存
    private LongSparseArray<List<? extends DeviceData>> dataPointCache = new LongSparseArray<>();

    /**
     * 缓存设备数据节点
     */
    @Override
    public void onDeviceTimeGet(final long feedId, final DeviceTimeGetResponse response) {
        // A null response leaves the cache alone; a null or empty resultlist removes the feed, so
        // queryDeviceState then returns null.
        if (response == null) return;
        if (response.resultlist != null && !response.resultlist.isEmpty()) {
            dataPointCache.put(feedId, response.resultlist);
        } else {
            dataPointCache.delete(feedId);
        }
    }

    @Override
    public DeviceData queryDeviceState(long feedId, int dataId) {
        List<? extends DeviceData> list = dataPointCache.get(feedId);
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (DeviceData data : list) {
            if (data.id() == dataId) {
                return data;
            }
        }
        return null;
    }

    @Override
    public void setDeviceName(long feedId, String value) {
        updateStreamCache(feedId, "msgreceive", value, DEFAULT_AT, DEFAULT_SERIAL);
    }

    @Override
    public String getDeviceKey(DeviceUUIDInfo info) {
        if (info == null || info.deviceInfo == null) {
            return "0";
        }
        DeviceRecord record = findDeviceItem(info.deviceInfo.feedId(), "msgreceive");
        return record == null ? "0" : record.address;
    }

    @Override
    public DeviceRecord findDeviceItem(long feedId, String key) {
        if (TextUtils.isEmpty(key)) return null;

        Map<String, DeviceRecord> records = streamCache.get(feedId);
        if (records == null) return null;

        return records.get(key);
    }

    @Override
    public void onDeviceStream(GetDeviceStreamResponse response) {
        // An empty stream list returns before the online update, so such a response does not
        // change the online record.
        if (response.result == null || response.result.streams == null || response.result.streams.isEmpty()) {
            return;
        }

        DeviceUUIDInfo info = getDeviceByHandle(response.result.feed_id);
        // Unknown feed ids still get an online record; only known sourceLinkType 7 devices are
        // skipped.
        if (info == null || info.uuidaInfo == null || info.uuidaInfo.uuida == null || info.uuidaInfo.uuida.sourceLinkType != 7) {
            setDeviceOnline(response.result.feed_id, response.result.isOnline());
        }

        for (GetDeviceStreamResponse.Stream stream : response.result.streams) {

            // A "voltage" stream also posts UpdateDeviceVoltageEvent, but only for known devices
            // whose uuida has voltage; it is cached either way.
            if ("voltage".equals(stream.stream_id)) {
                if (info != null && info.getUUIDA().isHaveVoltage()) {
                    String uuid = info.getUuid();
                    RxBusHelper.post("app", new UpdateDeviceVoltageEvent(stream.current_value, uuid));
                }
            }

            updateStreamCache(response.result.feed_id, stream.stream_id, stream.current_value, stream.at, DEFAULT_SERIAL);
        }
    }

    @Override
    public void onDeviceControlled(long feedId, String key, String value, DeviceControlResponse response) {
        updateStreamCache(feedId, key, value, DEFAULT_AT, response.serial);
    }

    @Override
    public void onControlReturn(ControlReturnMessage data) {
        Log.e("BaseAppDevicesPresenter", "setFeedIdStreams:" + (data == null ? null : data.type()));

        if (data == null || data.data == null || data.data.streams == null || data.data.device == null) {
            return;
        }

        long feedId = data.data.device.feed_id;
        // Every stream in the message is stored with this one serial from the attribute block.
        String serial = data.data.attribute.serial;
        for (ControlReturnMessage.Stream stream : data.data.streams) {

            if ("voltage".equals(stream.stream_id)) {
                DeviceUUIDInfo info = getDeviceByHandle(feedId);
                if (info != null && info.getUUIDA().isHaveVoltage()) {
                    String uuid = info.getUuid();
                    RxBusHelper.post("app", new UpdateDeviceVoltageEvent(stream.current_value, uuid));
                }
            }

            updateStreamCache(feedId, stream.stream_id, stream.current_value, stream.at, serial);
        }
    }

    @Override
    public void onTransmission(TransmissionStringMessage message) {
        if (message == null || message.data == null) {
            return;
        }
        TransmissionStringMessage.Data data = (TransmissionStringMessage.Data) message.data;
        if (data.streams == null || data.device == null) {
            return;
        }

        long feedId = data.device.feed_id;
        for (TransmissionStringMessage.Streams streams : data.streams) {
            if (streams == null || TextUtils.isEmpty(streams.stream_id) || streams.datapoints == null) {
                continue;
            }
            for (TransmissionStringMessage.Datapoints datapoint : streams.datapoints) {
                if (datapoint != null) {
                    updateStreamCache(feedId, streams.stream_id, datapoint.value, datapoint.at, null);
                }
            }
        }
    }

    /**
     * 设置设备在线状态.
     */
    @Override
    public void setDeviceOnline(long feedId, boolean online) {
        // Stores STATUS_ON or STATUS_OFF under "onLine"; the feed need not be in the device list.
        updateStreamCache(feedId, "onLine", online ? STATUS_ON : STATUS_OFF, DEFAULT_AT, DEFAULT_SERIAL);
    }

    @Override
    public boolean hasDevice(String uuid) {
        if (TextUtils.isEmpty(uuid)) return false;
        if (validAccessList == null || validAccessList.isEmpty()) return false;
        for (DeviceVaildAccessInfo info : validAccessList) {
            if (uuid.equals(info.uuid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public DeviceVaildAccessInfo getDeviceAccessInfo(String uuid) {
        // validAccessMap holds only records last seen with result 2 or 3; a result of 1 in
        // checkValidAccess removes the record.
        if (TextUtils.isEmpty(uuid) || validAccessMap == null) return null;
        return validAccessMap.get(uuid);
    }

    /**
     * Records the timer re-checks: results 1 and 2 at refresh. Records with result 3 are kept out,
     * and checkValidAccess removes those that newly reach 3.
     */
    List<DeviceVaildAccessInfo> validAccessList = new ArrayList<>();

    Map<String, DeviceVaildAccessInfo> validAccessMap = new ArrayMap<>();

    /**
     * 检查设备有效期并启动定时检查.
     */
    private void refreshValidAccess() {
        // The list is cleared before the empty check, but on that early return validAccessMap and
        // the timer are left as they were.
        validAccessList.clear();
        if (deviceUUIDInfos.isEmpty()) return;

        // One timestamp for the whole pass, so every device is judged against the same moment.
        Date checkDate = new Date();

        Map<String, DeviceVaildAccessInfo> tmpMap = new ArrayMap<>();
        Set<String> unValidUuids = new HashSet<>();
        Set<String> reValidUuids = new HashSet<>();

        DeviceVaildAccessInfo info, oldInfo;
        String uuid;
        int result;
        for (DeviceUUIDInfo deviceUUIDInfo : deviceUUIDInfos) {
            if (deviceUUIDInfo == null || deviceUUIDInfo.deviceInfo == null) continue;
            uuid = deviceUUIDInfo.deviceInfo.uuid();
            if (TextUtils.isEmpty(uuid)) continue;

            // Exempt devices go into neither the list nor the new map, so a record flagged earlier
            // disappears without a revalid event.
            if (DeviceVaildAccessInfo.unNeedCheckRule(deviceUUIDInfo.deviceInfo, checkDate)) continue;

            //以前检查过且信息未变的设备沿用原有记录
            oldInfo = validAccessMap.get(uuid);
            // Only flagged records live in the old map, so a reused record that now returns 1 is
            // reported as revalidated; a new record returning 1 is not.
            if (oldInfo != null && oldInfo.hasSameInfo(deviceUUIDInfo.deviceInfo)) {
                result = oldInfo.isVaildStateAndSet(checkDate);
                Log.e("BaseAppDevicesPresenter", "startDeviceVaildAccess vaildStateAndSet = "
                        + result + ", checkedUnVaildInfo = " + oldInfo);
                // 2 is reported as unvalid, watched and mapped; 3 is mapped but neither watched
                // nor reported; 1 is watched only. Any other result drops the device.
                switch (result) {
                    case 2:
                        unValidUuids.add(oldInfo.uuid);
                        validAccessList.add(oldInfo);
                        tmpMap.put(oldInfo.uuid, oldInfo);
                        break;
                    case 3:
                        tmpMap.put(oldInfo.uuid, oldInfo);
                        break;
                    case 1:
                        validAccessList.add(oldInfo);
                        reValidUuids.add(oldInfo.uuid);
                        break;
                }
                continue;
            }

            info = new DeviceVaildAccessInfo(deviceUUIDInfo.deviceInfo);

            result = info.isVaildStateAndSet(checkDate);
            Log.e("BaseAppDevicesPresenter", "startDeviceVaildAccess vaildStateAndSet = "
                    + result + ", info = " + info);
            switch (result) {
                case 2:
                    unValidUuids.add(info.uuid);
                    validAccessList.add(info);
                    tmpMap.put(info.uuid, info);
                    break;
                case 3:
                    tmpMap.put(info.uuid, info);
                    break;
                case 1:
                    validAccessList.add(info);
                    break;
            }
        }

        // The map is swapped after the loop, so devices that are no longer listed drop out of it.
        validAccessMap = tmpMap;
        // The unvalid event goes out on every refresh, with a null set when there are none; the
        // revalid event only when the set is non-empty.
        postValidAccessUnValid(unValidUuids);
        postValidAccessReValid(reValidUuids);

        // With nothing to watch, any old timer keeps running until its next tick, when
        // checkValidAccess finds the list empty and cancels it. Otherwise the old timer is
        // cancelled first, so at most one interval runs.
        if (validAccessList == null || validAccessList.isEmpty()) return;
        cancelTimer();
        // The interval ticks on the RxJava computation scheduler; observeOn moves each check to
        // the main thread.
        timerSubscription = Observable.interval(30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                AppDevicesPresenter.this::onValidAccessTimer
                ,
                AppDevicesPresenter::onTimerError
        );
    }

    private void onValidAccessTimer(Long aLong) {
        Log.e("BaseAppDevicesPresenter", "timerCheckDeviceVaildAccess: l = " + aLong + " " + Thread.currentThread().getName());
        checkValidAccess();
    }

    private static void onTimerError(Throwable throwable) {
        Log.e("BaseAppDevicesPresenter", "timerCheckDeviceVaildAccess", throwable);
    }

    /**
     * The field is cleared only when it was still subscribed; an already finished subscription
     * stays referenced.
     */
    private void cancelTimer() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    /**
     * Reports transitions only. Example: a record already mapped with 2 and still 2 posts nothing;
     * when it turns 1 it is unmapped and reported as revalidated.
     */
    private void checkValidAccess() {
        if (validAccessList == null || validAccessList.isEmpty()) {
            cancelTimer();
            return;
        }

        Date checkDate = new Date();

        Set<String> unValidUuids = new HashSet<>();
        Set<String> reValidUuids = new HashSet<>();
        List<DeviceVaildAccessInfo> needRemoves = new ArrayList<>();

        int result;
        for (DeviceVaildAccessInfo item : validAccessList) {
            if (item == null) {
                Log.e("BaseAppDevicesPresenter", "checkDeviceVaildAccess item == null");
                continue;
            }

            result = item.isVaildStateAndSet(checkDate);
            Log.e("BaseAppDevicesPresenter", "checkDeviceVaildAccess vaildStateAndSet = " + result + ", item = " + item);
            switch (result) {
                case 2:
                    if (!validAccessMap.containsKey(item.uuid)) {
                        unValidUuids.add(item.uuid);
                        validAccessMap.put(item.uuid, item);
                    }
                    break;
                // A newly reached 3 is reported and marked for removal; removal waits until after
                // the loop because the list is being iterated.
                case 3:
                    if (!validAccessMap.containsKey(item.uuid)) {
                        unValidUuids.add(item.uuid);
                        validAccessMap.put(item.uuid, item);
                        needRemoves.add(item);
                    }
                    break;
                case 1:
                    DeviceVaildAccessInfo tmp = validAccessMap.remove(item.uuid);
                    if (tmp != null) {
                        reValidUuids.add(item.uuid);
                    }
                    break;
            }
        }

        // Stops the timer once no watched records remain.
        if (!needRemoves.isEmpty()) {
            validAccessList.removeAll(needRemoves);
            if (validAccessList.isEmpty()) {
                cancelTimer();
            }
        }

        // The unvalid event goes out every tick, with a null set when nothing new failed.
        postValidAccessUnValid(unValidUuids);
        postValidAccessReValid(reValidUuids);
    }

    /**
     * An empty set is sent as null, so listeners can tell a pass with no new failures.
     */
    private static void postValidAccessUnValid(Set<String> unValidSet) {
        Log.e("BaseAppDevicesPresenter", "postDeviceVaildAccessUnVaildEvent:" + unValidSet);
        RxBusHelper.post("app", new DeviceVaildAccessUnVaildEvent(unValidSet.isEmpty() ? null : unValidSet));
    }

    private static void postValidAccessReValid(Set<String> reValidSet) {
        Log.e("BaseAppDevicesPresenter", "postDeviceVaildAccessReVaildEvent:" + reValidSet);
        if (reValidSet.isEmpty()) return;
        RxBusHelper.post("app", new DeviceVaildAccessReVaildEvent(reValidSet));
    }

    /**
     * Null when no interval is running, and reset to null by cancelTimer.
     */
    private Subscription timerSubscription;
}
