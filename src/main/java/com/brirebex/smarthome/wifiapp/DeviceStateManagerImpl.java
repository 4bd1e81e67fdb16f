/*
 * Keeps per-session device state. init creates the shared instance together with the
 * AppDevicesPresenter, and destroy tears both down; getInstance falls back to
 * EmptyDeviceStateManager, so callers never receive null. A device list event first updates the
 * presenter, then drops cat-eye clients whose ids are gone, then logs in or refreshes a client for
 * each listed id. cacheCateyeDevice stores reported cat-eye device lists in a map keyed by user
 * name, and getDeviceStatusText combines that map, the camera helpers and presenter records into a
 * status string.
 */
package com.brirebex.smarthome.wifiapp;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.event.AppDeviceInfoListEvent;
import com.brirebex.smarthome.cateyeplugin.ICVSSUserClient;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceListEvent;
import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevice;
import com.brirebex.smarthome.device.manager.DeviceManager;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.model.ys.YsDeviceInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraStateHelper;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsDeviceRepository;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class DeviceStateManagerImpl implements DeviceStateManager {

    /**
     * Each init replaces this instance; only destroy releases cat-eye clients before clearing it.
     */
    private static DeviceStateManager instance;

    static void init(AppComponent appComponent, String userId, String paoPao, User user) {
        instance = new DeviceStateManagerImpl(appComponent, userId, paoPao, user);
    }

    static DeviceStateManager getInstance() {
        return instance == null ? EmptyDeviceStateManager.getInstance() : instance;
    }

    static void destroy() {
        if (instance != null) {
            // Passes null as the set of ids to keep, so DeviceManager.getCateyeSnsExcept decides,
            // for a null argument, which cat-eye clients are logged out and released.
            instance.updateCateyeDevices(null);
        }
        instance = null;
        // The presenter is torn down after the instance is cleared, matching the create call made
        // in the constructor.
        AppDevicesPresenter.destroy();
    }

    private AppComponent appComponent;
    /**
     * Maps a user name to the latest cat-eye device list reported for it. Each event replaces the
     * previous list, and this class never removes entries.
     */
    private Map<String, List<BrivaroDevice>> cateyeDeviceMap = new ArrayMap<>();

    private DeviceStateManagerImpl(AppComponent appComponent, String userId, String paoPao, User user) {
        // The presenter is created here, so getSmartDeviceStatusHolder and the status lookups
        // below depend on init having run.
        AppDevicesPresenter.create(appComponent, userId, paoPao, user);
        this.appComponent = appComponent;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final DeviceRepository getSmartDeviceStatusHolder() {
        return AppDevicesPresenter.getInstance();
    }

    @Override
    public final void onDeviceInfoListEvent(AppDeviceInfoListEvent event) {
        // The presenter handles the event first, so getDeviceIds is read only after this event has
        // been applied.
        AppDevicesPresenter.getInstance().onDeviceInfoList(event);
        Set<String> deviceIds = AppDevicesPresenter.getInstance().getDeviceIds();
        // Runs even for a null or empty id set, so stale cat-eye clients are dropped before the
        // early return.
        updateCateyeDevices(deviceIds);
        if (deviceIds == null || deviceIds.isEmpty()) {
            return;
        }
        for (String id : deviceIds) {
            if (TextUtils.isEmpty(id)) continue;
            if (appComponent == null) continue;
            DeviceManager deviceManager = appComponent.getDeviceComponent();
            if (deviceManager == null) continue;
            // Creates a client for ids not yet known. A logged-in client is asked for its device
            // list at once; otherwise it is logged in with the AppApplication.
            ICVSSUserClient ICVSSUserClient = deviceManager.getOrCreateCateye(id);
            if (ICVSSUserClient == null) continue;
            if (ICVSSUserClient.isLogin()) {
                ICVSSUserClient.getDeviceList();
            } else {
                ICVSSUserClient.login(this.appComponent.getAppApplication());
            }
        }
    }

    @Override
    public final void cacheCateyeDevice(GetDeviceListEvent event) {
        if (event == null || TextUtils.isEmpty(event.userName)) return;
        // Skips events without a user name; a null devices list is stored as it is, and the
        // finders skip it.
        cateyeDeviceMap.put(event.userName, event.devices);
    }

    @Override
    public final void updateCateyeDevices(Set<String> newDeviceIds) {
        if (appComponent == null) return;

        DeviceManager deviceManager = appComponent.getDeviceComponent();
        if (deviceManager == null) return;

        // diff holds the ids the manager has that are not in newDeviceIds. Each one is removed,
        // logged out if logged in, then released, in that order.
        Set<String> diff = deviceManager.getCateyeSnsExcept(newDeviceIds);
        if (diff == null || diff.isEmpty()) return;

        for (String each : diff) {
            //各种移除
            ICVSSUserClient client = deviceManager.removeCateye(each);
            if (client == null) continue;
            if (client.isLogin()) {
                client.logout();
            }
            client.release();
        }
    }

    @Override
    public final void stopCateyeDevice(String id) {
        // Looks up an existing client without creating one and only asks it for its device list;
        // an empty id, a missing component or an unknown id does nothing.
        if (TextUtils.isEmpty(id)) return;

        if (appComponent == null) return;

        DeviceManager deviceManager = appComponent.getDeviceComponent();
        if (deviceManager == null) return;

        ICVSSUserClient client = deviceManager.getCateye(id);
        if (client == null) return;

        client.getDeviceList();
    }

    @Override
    public final BrivaroDevice findCateyeDeviceByBdyName(String bdyName) {
        // Scans every cached list and returns the first device whose name field equals bdyName, in
        // the map's iteration order, or null when nothing matches.
        if (TextUtils.isEmpty(bdyName) || cateyeDeviceMap.isEmpty()) return null;
        for (Map.Entry<String, List<BrivaroDevice>> entry : cateyeDeviceMap.entrySet()) {
            List<BrivaroDevice> devices = entry.getValue();
            if (devices == null || devices.isEmpty()) continue;
            for (BrivaroDevice each : devices) {
                if (bdyName.equals(each.name)) return each;
            }
        }
        return null;
    }

    @Override
    public final BrivaroDevice findCateyeDeviceByName(String name) {
        // Uses the same scan, and the same match on the name field, as findCateyeDeviceByBdyName.
        if (TextUtils.isEmpty(name) || cateyeDeviceMap.isEmpty()) return null;
        for (Map.Entry<String, List<BrivaroDevice>> entry : cateyeDeviceMap.entrySet()) {
            List<BrivaroDevice> devices = entry.getValue();
            if (devices == null || devices.isEmpty()) continue;
            for (BrivaroDevice each : devices) {
                if (name.equals(each.name)) return each;
            }
        }
        return null;
    }

    @Override
    public final boolean containsCateyeDevice(String key) {
        // Checks the map keys, which are the user names from cached events.
        return cateyeDeviceMap.containsKey(key);
    }

    @Override
    public final String getDeviceStatusText(DeviceUUIDInfo dev) {
        // The result is "1" for online, "0" for offline, NULL_STRING_C when no status is known,
        // or, for ordinary devices, the raw record address.
        if (dev == null) return DeviceRepository.NULL_STRING_C;
        // Cat-eye devices are resolved through the cached device lists: online when the matching
        // device has an online status above 0, unknown when no device matches.
        if (dev.uuidaInfo != null && dev.uuidaInfo.uuida == UUIDA.ATARW3A1) {
            //猫眼是特殊的设备，不算入zigbee或其他sdk范畴内
            BrivaroDevice cateye = dev == null || dev.uuidaInfo == null
                    ? null
                    : findCateyeDeviceByBdyName(dev.uuidaInfo.cateyeBdyName());
            if (cateye == null) return DeviceRepository.NULL_STRING_C;
            boolean online = cateye.online != null && cateye.online.status > 0;
            return online ? "1" : "0";
        }

        // Each camera type uses its own source, and a camera type not handled below reports "0".
        if (dev.uuidaInfo != null && UUIDA.isCamera(dev.uuidaInfo.uuida)) {
            //摄像机不是基于zigbee的sdk
            if (dev == null || dev.uuidaInfo == null) return DeviceRepository.NULL_STRING_C;
            UUIDA uuida = dev.getUUIDA();
            if (uuida == UUIDA.ATARW4A1) {
                //看看摄像机状态是否在线
                int state = CameraStateHelper.getInstance().getStateChecked(dev.uuidaInfo.cameraSnid());
                if (state == 0) return DeviceRepository.NULL_STRING_C;
                if (state == 3) return "1";
                return "0";
            } else if (uuida == UUIDA.ATARW4A2 || uuida == UUIDA.ATARW4A3) {
                //看看摄像机状态是否在线
                String userId = AppDevicesPresenter.getInstance().getCurrentDeviceId();
                YsDeviceRepository repo = appComponent.getYingshiCamera();
                String uuid = dev.uuidaInfo.uuid();
                if (!TextUtils.isEmpty(uuid)) {
                    YsDeviceInfo info = repo.findDeviceInfo(userId, uuid.replace(uuida.prefix, ""));
                    if (info != null && info.getData() != null && info.getData().getStatus() == 1)
                        return "1";
                }
                return "0";
            } else if (uuida == UUIDA.ATARW4A4) {
                //1、看当前账号下的好友列表中是否存在此摄像头
                //2、在1的情况下，看摄像机状态是否在线
                String snid = dev.uuidaInfo.cameraSnid();
                // Online only when the friend with this serial is reported online; otherwise
                // offline, never unknown.
                if (YooseePresenter.getInstance().isFriendOnline(snid)) return "1";
                //默认为离线
                return "0";
            }
            return "0";
        }

        // A device built without a device record has no feed id to look up.
        if (dev.deviceInfo == null) return DeviceRepository.NULL_STRING_C;

        //其他uuida的设备状态在sdk中
        DeviceRepository.DeviceRecord record = AppDevicesPresenter.getInstance() //在线状态字段查询
                .findDeviceItem(dev.deviceInfo.feedId(), "onLine");
        if (record == null) return DeviceRepository.NULL_STRING_C;
        return record.address;
    }

    @Override
    public final boolean isDeviceOnline(DeviceUUIDInfo dev) {
        // Any other status, including NULL_STRING_C, counts as offline.
        return "1".equals(getDeviceStatusText(dev));
    }
}
