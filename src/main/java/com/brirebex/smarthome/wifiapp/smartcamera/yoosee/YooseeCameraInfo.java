package com.brirebex.smarthome.wifiapp.smartcamera.yoosee;

import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.DeviceInfo2;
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
    public DeviceInfo2 deviceInfo;
    public SdCardStatus sdCardStatus;
    public YooseeWifiModle wifiModel;

    /**
     * One entry per contactId. Entries are never removed, so every instance lives as long as the
     * process.
     */
    private static android.support.v4.e.a_2<String, YooseeCameraInfo> infoCache;

    private YooseeCameraInfo() {
    }

    /**
     * The same contactId always maps to the same object. The map is created outside the lock, and
     * lookup and insert happen under the class lock.
     */
    public static YooseeCameraInfo getInstance(String contactId) {
        if (infoCache == null) {
            infoCache = new android.support.v4.e.a_2<>();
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
        // This final read is outside the lock.
        return infoCache.get(contactId);
    }

    public String getContactId() {
        return this.contactId;
    }
}
