/*
 * Keeps one mutable set of settings and status values per camera contactId in a static map, so
 * every caller asking for the same id gets the same object. Most int fields start at -1, and the
 * class never removes an entry from the map.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.DeviceVersionInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.SdCardStatus;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.YooseeWifiModle;

/**
 * 按contactId缓存的摄像机信息
 */

public class YooseeCameraInfo {

    public int flag = 0;

    private String contactId;
    public String text;
    public String extraText;
    public int state = -1;
    public int mode = -1;
    public int level = -1;
    public int count = 0;
    public int value;
    public int extraValue;
    public int offset = 0;
    public int index = 0;
    public int type;
    public int status = -1;
    public int option;
    public DeviceVersionInfo deviceInfo;
    public SdCardStatus sdCardStatus;
    public YooseeWifiModle wifiModel;
    /** 设备时间 */
    public String deviceTime;
    /** 时区 */
    public int timeZone = -1;
    public int videoFormat = -1;
    public int volume = -1;
    /** 移动侦测开关 */
    public int motionMode = -1;
    public int motionSensitivity = -1;
    public int imageReverse = -1;
    public int recordType = -1;
    public String recordPlanTime;
    public int remoteRecord = -1;
    public int preRecord = -1;
    /** 布防状态 */
    public int defenceState = -1;
    public int buzzerLevel = -1;
    /** 网络类型，0 为有线 */
    public int netType = -1;

    /**
     * Created on first use in getInstance. It is private, so only this class touches it.
     */
    private static android.support.v4.util.ArrayMap<String, YooseeCameraInfo> infoCache;

    /**
     * Private, so getInstance is the only way to create an instance and the only place contactId
     * is set.
     */
    private YooseeCameraInfo() {
    }

    /**
     * The same contactId always maps to the same object. The map is created, read and written under
     * the class lock.
     */
    public static synchronized YooseeCameraInfo getInstance(String contactId) {
        // The synchronized static method already holds the class lock, so map creation, lookup and
        // insert all run under it.
        if (infoCache == null) {
            infoCache = new android.support.v4.util.ArrayMap<>();
        }

        synchronized (YooseeCameraInfo.class) {
            if (infoCache.get(contactId) == null) {
                synchronized (YooseeCameraInfo.class) {
                    if (infoCache.get(contactId) == null) {
                        YooseeCameraInfo newOne = new YooseeCameraInfo();
                        newOne.contactId = contactId;
                        infoCache.put(contactId, newOne);
                    }
                }
            }
        }
        // The final read is also under the class lock, so it sees the entry inserted above.
        return infoCache.get(contactId);
    }

    public String getContactId() {
        return this.contactId;
    }
}
