/*
 * Keeps one process-wide manager that points at the YooseeCameraInfo returned for a contact id,
 * and writes camera settings straight into that object's fields. Call loadConfig before any
 * setter. Every setter dereferences config with no null check. Only getConfigId handles the
 * unloaded state, by returning null. Each setter changes only the object loaded last, so a later
 * loadConfig with another contact id redirects all following writes.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.DeviceVersionInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.SdCardStatus;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.YooseeWifiModle;

public final class DeviceConfigManager {

    public static DeviceConfigManager getInstance() {
        // The enum constant is built when ConfigHolder is first used, so the JVM's class
        // initialization creates the manager lazily and exactly once.
        return ConfigHolder.Holder.instance;
    }

    private YooseeCameraInfo config;


    enum ConfigHolder {
        Holder;
        public DeviceConfigManager instance;
        ConfigHolder() {
            this.instance = new DeviceConfigManager();
        }
    }


    public void loadConfig(String contactId) {
        // Replaces the current target. Setters called after this write into the info for this
        // contact id.
        this.config = YooseeCameraInfo.getInstance(contactId);
    }

    public String getConfigId() {
        if (config != null) {
            return config.getContactId();
        }
        return null;
    }

    public void setTimeZone(int value) {
        config.timeZone = value;
    }

    public void setRecordPlanTime(String value) {
        config.recordPlanTime = value;
    }

    public void setDeviceTime(String value) {
        config.deviceTime = value;
    }

    public void setVideoFormat(int value) {
        config.videoFormat = value;
    }

    public void setVolume(int value) {
        config.volume = value;
    }

    public void setImageReverse(int value) {
        config.imageReverse = value;
    }

    public void setRecordType(int value) {
        config.recordType = value;
    }

    public void setBuzzerLevel(int value) {
        config.buzzerLevel = value;
    }

    public void setMotionSensitivity(int value) {
        config.motionSensitivity = value;
    }

    public void setMotionMode(int value) {
        config.motionMode = value;
    }

    public void setPreRecord(int value) {
        config.preRecord = value;
    }

    public void setRemoteRecord(int value) {
        config.remoteRecord = value;
    }

    public void setDefenceState(int value) {
        config.defenceState = value;
    }

    public void setNetType(int value) {
        config.netType = value;
    }

    // 已有设备信息时只更新其内容，否则直接保存
    public void setDeviceInfo(DeviceVersionInfo device) {
        // If device info already exists, the new version strings are copied into that object
        // through update. Code holding that object therefore sees the new values. Otherwise the
        // argument itself is stored, and later calls update it in place.
        DeviceVersionInfo versionInfo = this.config.deviceInfo;
        if (versionInfo != null) {
            versionInfo.update(device.curVersion, device.ubootVersion, device.kernelVersion, device.rootfsVersion);
        } else {
            config.deviceInfo = device;
        }
    }

    public void setSdCardStatus(SdCardStatus status) {
        config.sdCardStatus = status;
    }

    public void setWifiModel(YooseeWifiModle wifi) {
        config.wifiModel = wifi;
    }
}
