/*
 * Keeps one ICVSSUserClient per device serial in a map, creating clients on demand. It passes
 * itself as the listener to each client it creates, so callbacks from every device arrive at its
 * onEvent overloads. Each overload republishes its event unchanged on RxBusHelper under the single
 * tag "cateye". Subscribers therefore receive events from all devices through one tag and must
 * tell devices apart from the event contents. Clients leave the map only through removeCateye, or
 * when getOrCreateCateye replaces them.
 */
package com.brirebex.smarthome.device.manager;

import android.support.v4.util.ArrayMap;

import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.cateyeplugin.ICVSSUserClient;
import com.brirebex.smarthome.cateyeplugin.event.AckAddRespEvent;
import com.brirebex.smarthome.cateyeplugin.event.AddBdyReqEvent;
import com.brirebex.smarthome.cateyeplugin.event.CallEvent;
import com.brirebex.smarthome.cateyeplugin.event.DelAlarmMessageEvent;
import com.brirebex.smarthome.cateyeplugin.event.DelDeviceByOtherEvent;
import com.brirebex.smarthome.cateyeplugin.event.DelDeviceEvent;
import com.brirebex.smarthome.cateyeplugin.event.DelRingRecordEvent;
import com.brirebex.smarthome.cateyeplugin.event.DeviceLogUploadEvent;
import com.brirebex.smarthome.cateyeplugin.event.DisconnectEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetAlarmMessageListEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceInfoEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDeviceListEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetDevicePirInfoEvent;
import com.brirebex.smarthome.cateyeplugin.event.GetRingRecordListEvent;
import com.brirebex.smarthome.cateyeplugin.event.LoginEvent;
import com.brirebex.smarthome.cateyeplugin.event.RestartDeviceEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDeviceNickEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDevicePirInfoEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDoorbellLightEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDoorbellRingtoneByOtherEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetDoorbellRingtoneEvent;
import com.brirebex.smarthome.cateyeplugin.event.SetPirEnableEvent;
import com.brirebex.smarthome.cateyeplugin.event.UpgradeDeviceEvent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 设备管理
 */
public final class DeviceManager implements ICVSSUserClient.UserClientListener {

    /**
     * DeviceManagerFactory.get creates instances through this constructor.
     */
    public DeviceManager() {
    }

    /**
     * 以 deviceSn 为 key 缓存 CatEye
     */
    private Map<String, ICVSSUserClient> cateyeMap = new ArrayMap<>();

    /**
     * Returns null for an unknown serial. Unlike getOrCreateCateye, it does not check
     * getUserInstance.
     */
    public final ICVSSUserClient getCateye(String deviceSn) {
        return cateyeMap.get(deviceSn);
    }

    /**
     * A cached client is reused only when it exists and its getUserInstance() is non-null;
     * otherwise a new client takes its place.
     */
    public final ICVSSUserClient getOrCreateCateye(String deviceSn) {
        ICVSSUserClient cateye = cateyeMap.get(deviceSn);
        if (cateye != null && cateye.getUserInstance() != null) {
            return cateye;
        }
        // Passing this as the listener is what routes the new client's callbacks into the onEvent
        // overloads below.
        cateye = new ICVSSUserClient(
                "thirdparty.ecamzone.cc:8443",
                "YOUR_APP_KEY", deviceSn, this);
        // put overwrites any earlier client for the same serial. Nothing else is called on the
        // replaced client here.
        cateyeMap.put(deviceSn, cateye);
        return cateye;
    }

    /**
     * 获取除了某些猫眼以外的所有猫眼（的设备号）
     *
     * @param exceptDeviceSns 某些猫眼的设备号
     * @return {@code null} 没有
     */
    public final Set<String> getCateyeSnsExcept(Set<String> exceptDeviceSns) {
        // keySet is a live view of the map, so it is only read here and copied below.
        Set<String> set = cateyeMap.keySet();
        // Returns null rather than an empty set, both when no clients exist and when every serial
        // is excluded. With keys {A, B}, excluding {A} gives {B}, excluding {A, B} gives null, and
        // a null exclusion set gives {A, B}.
        if (set.isEmpty()) {
            return null;
        }
        // A fresh HashSet, so callers can modify the result without touching the map.
        Set<String> rlt = new HashSet<>();
        for (String deviceSn : set) {
            if (exceptDeviceSns != null && exceptDeviceSns.contains(deviceSn)) {
                continue;
            }
            rlt.add(deviceSn);
        }

        if (rlt.isEmpty()) {
            return null;
        }
        return rlt;
    }

    /**
     * Returns the removed client, or null when none was cached. The only other step taken is
     * dropping the map entry.
     */
    public final ICVSSUserClient removeCateye(String deviceSn) {
        return cateyeMap.remove(deviceSn);
    }

    @Override
    public final void onEvent(DisconnectEvent event) {
        // Each overload in this class does the same thing: it posts the event object as-is under
        // the "cateye" tag, with no filtering by device or content.
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(LoginEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(AddBdyReqEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(AckAddRespEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(DelDeviceEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(DelDeviceByOtherEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(GetDeviceListEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(GetDeviceInfoEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(SetDeviceNickEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(SetPirEnableEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(SetDoorbellLightEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(SetDoorbellRingtoneEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(SetDoorbellRingtoneByOtherEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(GetDevicePirInfoEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(SetDevicePirInfoEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(GetAlarmMessageListEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(DelAlarmMessageEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(GetRingRecordListEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(DelRingRecordEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(CallEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(RestartDeviceEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(DeviceLogUploadEvent event) {
        RxBusHelper.post("cateye", event);
    }

    @Override
    public final void onEvent(UpgradeDeviceEvent event) {
        // Like the overloads above, upgrade results from every device reach the same "cateye"
        // subscribers.
        RxBusHelper.post("cateye", event);
    }
}
