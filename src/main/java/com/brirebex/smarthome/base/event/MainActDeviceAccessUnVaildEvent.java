/*
 * Carries the uuids of devices whose authorised access has ended and builds the user-facing notice
 * for them. getShowString resolves each uuid to a readable name through AppDevicesPresenter.
 */
package com.brirebex.smarthome.base.event;

import android.text.TextUtils;

import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 设备授权访问时效
 */
public class MainActDeviceAccessUnVaildEvent {


    public MainActDeviceAccessUnVaildEvent(Set<String> finishActUUIDSet) {
        this.finishActUUIDSet = finishActUUIDSet;
    }

    public Set<String> finishActUUIDSet;

    public String getShowString() {

        // A null or empty set means there is nothing to report, so callers get null and should
        // show no notice.
        if (finishActUUIDSet == null || finishActUUIDSet.isEmpty()){
            return null;
        }

        List<String> deviceName = new ArrayList<>();
        // Blank uuids are skipped, and names come out in the set's own iteration order.
        for (String uuid:finishActUUIDSet){
            if (!TextUtils.isEmpty(uuid)){
                DeviceUUIDInfo deviceUUIDInfo = AppDevicesPresenter.getInstance().getDeviceByMac(uuid);
                // Unknown devices, and devices whose name is empty, fall back to the raw uuid so
                // every entry still shows something.
                if (deviceUUIDInfo == null){
                    deviceName.add(uuid);
                }else{
                    String name = deviceUUIDInfo.deviceInfo.deviceName();
                    if (TextUtils.isEmpty(name)){
                        name = uuid;
                    }
                    deviceName.add(name);
                }
            }

        }

        // Reached when every uuid was blank.
        if (deviceName.isEmpty()){
            return null;
        }

        // List.toString supplies the brackets and commas, so two devices appear in the message as
        // "[Lamp, ab12]".
        return "设备" + deviceName + "授权过期或者暂时失效";

    }

    @Override
    public String toString() {
        return "MainActDeviceAccessUnVaildEvent{" +
                "finishActUUIDSet=" + finishActUUIDSet +
                '}';
    }
}
