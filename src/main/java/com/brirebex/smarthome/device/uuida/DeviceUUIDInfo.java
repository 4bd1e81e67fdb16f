/*
 * Links a device record to a parsed form of its uuid. The constructor reads the device's uuid and
 * resolves it to a UUIDA constant. It then uses that constant's sourceLinkType, and for type 2 the
 * exact constant, to build the matching BaseUUIDAInfo subclass, which supplies type-specific
 * fields such as camera serials or addresses. The getters read from whichever of the two parts is
 * present and return null, rather than throwing, when a part is missing.
 */
package com.brirebex.smarthome.device.uuida;

import com.brirebex.smarthome.base.model.IDeviceInfo;
import com.brirebex.smarthome.base.model.ISteamInfo;
import com.brirebex.smarthome.device.uuida.info.BaseUUIDAInfo;
import com.brirebex.smarthome.device.uuida.info.CameraUUIDAInfo;
import com.brirebex.smarthome.device.uuida.info.CateyeUUIDAInfo;
import com.brirebex.smarthome.device.uuida.info.MusicPadUUIDAInfo;
import com.brirebex.smarthome.device.uuida.info.S433UUIDAInfo;
import com.brirebex.smarthome.device.uuida.info.WifiUUIDAInfo;
import com.brirebex.smarthome.device.uuida.info.YsCameraUUIDAInfo;
import com.brirebex.smarthome.device.uuida.info.ZigbeeUUIDAInfo;

import java.util.List;

/**
 * 设备与UUIDA关联关系
 */

public class DeviceUUIDInfo {

    /**
     * Null when the no-arg constructor is used or the device passed in is null, because the
     * constructor returns before setting any field.
     */
    public IDeviceInfo deviceInfo; //设备
    /**
     * Stays null when the device is null, when its uuid resolves to no UUIDA, or when the link
     * type is 3 or outside 1 to 7.
     */
    public BaseUUIDAInfo uuidaInfo; //UUIDA解析

    //额外标记
    public String zoneText;
    //额外标记
    public Object get;

    public DeviceUUIDInfo() {
    }

    public DeviceUUIDInfo(IDeviceInfo deviceInfo) {
        if (deviceInfo == null) return;
        this.deviceInfo = deviceInfo;
        // zoneText is copied from ext3 only here, so the no-arg constructor leaves it null.
        this.zoneText = deviceInfo.ext3();

        //初始化UUIDAInfo
        String uuid = deviceInfo.uuid();
        // When a uuid matches no UUIDA, uuidaInfo stays null, so isUUida is false and getUUIDA,
        // getCameraSnid and getSteams return null.
        UUIDA uuida = UUIDA.getUUIDA(uuid);
        if (uuida == null) return;
        switch (uuida.sourceLinkType) {
            case 1:
                this.uuidaInfo = new WifiUUIDAInfo(uuid);
                break;
            case 2:
                // Link type 2 is split by exact constant: ATARW3A1 gets the cat-eye parser,
                // ATARW4A1 and ATARW4A4 the camera parser, ATARW4A2 and ATARW4A3 the Ys camera
                // parser, ATARWAA1 the music pad parser, and any other constant the base parser.
                if (uuida == UUIDA.ATARW3A1) {
                    this.uuidaInfo = new CateyeUUIDAInfo(uuid);
                } else if (uuida == UUIDA.ATARW4A1 || uuida == UUIDA.ATARW4A4) {
                    this.uuidaInfo = new CameraUUIDAInfo(uuid);
                } else if (uuida == UUIDA.ATARW4A2 || uuida == UUIDA.ATARW4A3) {
                    this.uuidaInfo = new YsCameraUUIDAInfo(uuid);
                } else if (uuida == UUIDA.ATARWAA1) {
                    this.uuidaInfo = new MusicPadUUIDAInfo(uuid);
                } else if (uuida == UUIDA.ATARWBB1) {
                    this.uuidaInfo = new BaseUUIDAInfo(uuid);
                } else {
                    this.uuidaInfo = new BaseUUIDAInfo(uuid);
                }
                break;
            // Type 3 builds no parser, so for such devices isUUida is false and getUUIDA returns
            // null.
            case 3:
                break;
            case 4:
                this.uuidaInfo = new ZigbeeUUIDAInfo(uuid);
                break;
            // Types 5 and 6 share the same parser.
            case 5:
                this.uuidaInfo = new S433UUIDAInfo(uuid);
                break;
            case 6:
                this.uuidaInfo = new S433UUIDAInfo(uuid);
                break;
            case 7:
                this.uuidaInfo = new BaseUUIDAInfo(uuid);
                break;
        }
    }

    public boolean isUUida(UUIDA uuida) {
        return uuidaInfo != null && uuidaInfo.uuida == uuida;
    }

    public String getUuid() {
        if (deviceInfo != null) return deviceInfo.uuid();
        // Reached only when deviceInfo is null; with the shown constructors uuidaInfo is never set
        // without deviceInfo, so this needs the public fields to have been assigned directly.
        if (uuidaInfo != null) return uuidaInfo.uuid();
        return null;
    }

    public String getDeviceId() {
        if (deviceInfo != null) return deviceInfo.deviceId();
        return null;
    }

    public UUIDA getUUIDA() {
        if (uuidaInfo != null && uuidaInfo.uuida != null) {
            return uuidaInfo.uuida;
        }
        return null;
    }

    public String getCameraSnid() {
        if (uuidaInfo != null && uuidaInfo.uuida != null) {
            return uuidaInfo.cameraSnid();
        }
        return null;
    }

    /**
     * Returns the list held by the UUIDA constant itself, so a change to it is seen by every
     * device of that type.
     */
    public List<ISteamInfo> getSteams() {
        if (uuidaInfo != null && uuidaInfo.uuida != null) {
            return uuidaInfo.uuida.steams;
        }
        return null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UUIDADeviceInfo{");
        sb.append("deviceInfo=").append(deviceInfo);
        sb.append(", uuidaInfo=").append(uuidaInfo);
        sb.append('}');
        return sb.toString();
    }


}
