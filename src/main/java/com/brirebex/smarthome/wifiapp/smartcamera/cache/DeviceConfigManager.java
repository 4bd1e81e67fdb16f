package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.DeviceVersionInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.SdCardStatus;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.YooseeWifiModle;

public final class DeviceConfigManager {

    public static DeviceConfigManager getInstance() {
        return ConfigHolder.Holder.instance;
    }

    private YooseeCameraInfo config;


    /**
     * The enum constant guarantees a single DeviceConfigManager, built on first getInstance.
     */
    enum ConfigHolder {
        Holder;
        public DeviceConfigManager instance;
        ConfigHolder() {
            this.instance = new DeviceConfigManager();
        }
    }


    /**
     * Every setter below writes into the object loaded here. Calling any of them before loadConfig
     * throws NullPointerException, while getConfigId returns null.
     */
    public void loadConfig(String contactId) {
        this.config = YooseeCameraInfo.getInstance(contactId);
    }

    public String getConfigId() {
        if (config != null) {
            return config.getContactId();
        }
        return null;
    }

    public void setChannel(int value) {
        config.timeZone = value;
    }

    public void setUsername(String value) {
        config.recordPlanTime = value;
    }

    public void setPassword(String value) {
        config.deviceTime = value;
    }

    public void setPort(int value) {
        config.videoFormat = value;
    }

    public void setType(int value) {
        config.volume = value;
    }

    public void setWidth(int value) {
        config.imageReverse = value;
    }

    public void setHeight(int value) {
        config.recordType = value;
    }

    public void setQuality(int value) {
        config.buzzerLevel = value;
    }

    public void setBitrate(int value) {
        config.motionSensitivity = value;
    }

    public void setFrameRate(int value) {
        config.motionMode = value;
    }

    public void setVolume(int value) {
        config.preRecord = value;
    }

    public void setBrightness(int value) {
        config.remoteRecord = value;
    }

    public void setSecondaryIndex(int value) {
        config.defenceState = value;
    }

    public void setTertiaryIndex(int value) {
        config.netType = value;
    }

    // 已有设备信息时只更新其内容，否则直接保存
    public void setDeviceInfo(DeviceVersionInfo device) {
        // The existing object receives the four values rather than being replaced, so code already
        // holding it sees the new contents.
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
