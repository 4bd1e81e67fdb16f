/*
 * Holds fixed lookup tables that turn device status codes, carried as strings such as "1" or "2",
 * into Chinese display labels. Each map is built once, when the class loads, through MapBuilder.
 * The class also returns a default device code for a UUIDA. Every key is a String, so a lookup
 * with an Integer such as 1 finds nothing.
 */
package com.brirebex.smarthome.device.dictionary;

import com.brirebex.smarthome.base.util.MapBuilder;
import com.brirebex.smarthome.device.uuida.UUIDA;

import java.util.Map;

/**
 * 设备数据字典项标签
 */

public final class DeviceLabels {

    //锁具开门类型
    public static final Map<String, String> unlockTypeLabels = new MapBuilder<String, String>()
            .put("2", "指纹开门")
            .put("3", "密码开门")
            .put("4", "刷卡开门")
            .put("6", "远程开门")
            .map;


    /**
     * 远程开门、获取用户列表的名称、命令
     */
    public static final Map<String, String> unlockCommandLabels = new MapBuilder<String, String>()
            .put("远程开门", "6")//远程开门
            .put("6", "获取用户列表")
            .map;

    //人来人往
    public static final Map<String, String> presenceStateLabels = new MapBuilder<String, String>()
            .put("2", "无人")
            .put("1", "有人")
            .map;

    //开关
    public static final Map<String, String> switchStateLabels = new MapBuilder<String, String>()
            .put("1", "开")
            .put("2", "关")
            .map;

    //设备的默认编码，目前所有设备都为 "1"
    public static String defaultCodeOf(UUIDA uuida) {

        // The result is "1" for every argument, null included. The identity test against ATARNaA1
        // only picks a branch, and both branches return the same code.
        if (uuida == UUIDA.ATARNaA1) {
            return "1";
        } else {
            return "1";
        }

    }

    //电压状态
    public static final Map<String, String> voltageStateLabels = new MapBuilder<String, String>()
            .put("2", "电压正常")
            .put("1", "电压低")
            .map;
    //拆挂事件
    public static final Map<String, String> tamperStateLabels = new MapBuilder<String, String>()
            .put("2", "挂起")
            .put("1", "拆下")
            .map;



    /**
     * Alarm state codes: "1" means alarm and "2" means no alarm. Any other code, like an unknown
     * key in the maps above, gets null from Map.get.
     */
    public static final Map<String, String> alarmStateLabels = new MapBuilder<String, String>()
            .put("2", "无报警")
            .put("1", "报警")
            .map;

}
