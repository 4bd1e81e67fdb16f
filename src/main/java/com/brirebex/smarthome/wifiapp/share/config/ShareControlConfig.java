/*
 * Holds share-permission settings keyed by "*_control_enable" strings. These are a map of display
 * labels, a map of default "0"/"1" values, and a list of every key written through putPermission,
 * in the order it was first written. getInstance lazily creates one shared object, though the
 * public constructor also lets callers make separate instances with their own maps.
 * getRecordPermissions builds a new map on each call but appends its keys to the same enabledKeys
 * list.
 */
package com.brirebex.smarthome.wifiapp.share.config;

import java.util.ArrayList;

/**
 * 第三方权限管理
 */
public final class ShareControlConfig {

    /**
     * Created on first getInstance call without synchronization, so concurrent first calls could
     * each build an instance.
     */
    private static ShareControlConfig instance;

    private android.support.v4.util.ArrayMap<String, String> labels;

    private android.support.v4.util.ArrayMap<String, String> permissions;

    private ArrayList<String> enabledKeys;

    public static ShareControlConfig getInstance() {
        if (instance == null) {
            instance = new ShareControlConfig();
        }
        return instance;
    }

    public ShareControlConfig() {
        // Inside a constructor the field has not been assigned yet, so this check always passes
        // and all 18 labels are filled.
        if (labels == null) {
            labels = new android.support.v4.util.ArrayMap<>();
            labels.put("ptz_control_enable", "\u4e91\u53f0\u63a7\u5236");  //云台控制
            labels.put("monitor_control_enable", "\u8bed\u97f3\u76d1\u542c");  //语音监听
            labels.put("snap_control_enable", "\u6293\u62cd");  //抓拍
            labels.put("record_control_enable", "\u624b\u52a8\u5f55\u50cf");  //手动录像
            labels.put("talk_control_enable", "\u8bed\u97f3\u5bf9\u8bb2");  // 语音对讲
            labels.put("passwd_control_enable", "\u66f4\u6539\u5bc6\u7801");  //更改密码
            labels.put("wifi_control_enable", "\u66f4\u6539wifi");  // 更改wifi
            labels.put("videoquality_control_enable", "\u89c6\u9891\u8d28\u91cf");  //视频质量
            labels.put("videomodel_control_enable", "\u89c6\u9891\u6a21\u5f0f");  // 视频模式
            labels.put("envmodel_control_enable", "\u73af\u5883\u6a21\u5f0f");  // 环境模式
            labels.put("motiondetect_control_enable", "\u79fb\u52a8\u4fa6\u6d4b");  //移动侦测
            labels.put("recordmodel_control_enable", "\u5f55\u50cf\u6a21\u5f0f");  //录像模式
            labels.put("formatsdcord_control_enable", "\u683c\u5f0f\u5316sd\u5361");  //格式化sd卡
            labels.put("deviceinfo_control_enable", "\u8bbe\u5907\u4fe1\u606f");  //设备信息
            labels.put("playback_control_enable", "\u5f55\u50cf\u56de\u653e");  //录像回放
            labels.put("videoblind_control_enable", "\u89c6\u9891\u906e\u6321");  //视频遮挡
            labels.put("alarm_control_enable", "\u62a5\u8b66\u63a8\u9001");  //报警推送
            labels.put("setting_control_enable", "\u8bbe\u7f6e");  //设置
        }

        android.support.v4.util.ArrayMap<String, String> permissions = new android.support.v4.util.ArrayMap<>();

        ArrayList<String> enabledKeys = new ArrayList<>();
        // Must be assigned before the putPermission calls below, because putPermission reads this
        // field.
        this.enabledKeys = enabledKeys;

        // 14 default entries. Their order here is the order of enabledKeys after construction.
        putPermission(permissions, "ptz_control_enable", "0"); //云台控制
        putPermission(permissions, "monitor_control_enable", "1"); //语音监听
        putPermission(permissions, "snap_control_enable", "1"); //抓拍
        putPermission(permissions, "record_control_enable", "1"); //手动录像
        putPermission(permissions, "talk_control_enable", "1"); //语音对讲
        putPermission(permissions, "passwd_control_enable", "0"); //更改密码
        putPermission(permissions, "wifi_control_enable", "0"); //更改wifi
        putPermission(permissions, "videoquality_control_enable", "0");  //视频质量
        putPermission(permissions, "videomodel_control_enable", "0");  //视频模式
        putPermission(permissions, "envmodel_control_enable", "0");  //环境模式
        putPermission(permissions, "motiondetect_control_enable", "0");  //移动侦测
        putPermission(permissions, "recordmodel_control_enable", "0");  //录像模式
        putPermission(permissions, "formatsdcord_control_enable", "0");  //格式化sd卡
        putPermission(permissions, "deviceinfo_control_enable", "1");  //设备信息

        this.permissions = permissions;
    }

    /**
     * Records the key in enabledKeys only once, even across several calls or maps, and sets the
     * value in the given map, replacing any earlier value for the same key.
     */
    private void putPermission(android.support.v4.util.ArrayMap<String, String> permissions, String key, String value) {
        if (!enabledKeys.contains(key)) {
            enabledKeys.add(key);
        }
        permissions.put(key, value);
    }

    /**
     * Returns the live list, so changes made by a caller affect every later reader of this
     * instance.
     */
    public final ArrayList<String> getEnabledKeys() {
        return enabledKeys;
    }

    public final android.support.v4.util.ArrayMap<String, String> getPermissions() {
        return permissions;
    }

    /**
     * Builds a fresh map of 8 entries and leaves this.permissions untouched. Values can differ
     * from the defaults; for example ptz is "1" here and "0" in getPermissions. The first call
     * appends playback, alarm and videoblind to enabledKeys, growing it from 14 to 17. Later calls
     * add nothing, because putPermission skips keys already present.
     */
    public final android.support.v4.util.ArrayMap<String, String> getRecordPermissions() {
        android.support.v4.util.ArrayMap<String, String> permissions = new android.support.v4.util.ArrayMap<>();
        //回放
        putPermission(permissions, "playback_control_enable", "0");
        //报警
        putPermission(permissions, "alarm_control_enable", "1");
        putPermission(permissions, "monitor_control_enable", "1"); //语音监听
        putPermission(permissions, "snap_control_enable", "1"); //抓拍
        putPermission(permissions, "record_control_enable", "1"); //手动录像
        putPermission(permissions, "talk_control_enable", "1"); //语音对讲
        putPermission(permissions, "videoblind_control_enable", "1");  //视频遮挡
        putPermission(permissions, "ptz_control_enable", "1"); //云台控制
        return permissions;
    }

    public final android.support.v4.util.ArrayMap<String, String> getLabels() {
        return labels;
    }
}
