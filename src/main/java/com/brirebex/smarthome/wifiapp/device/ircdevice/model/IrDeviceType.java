/*
 * Integer codes 1 to 8 for remote device types, a map from seven of them to display names, and the
 * asset paths of the per-type JSON config files. getTypeString looks up a code in that map.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.model;

import android.support.v4.util.ArrayMap;

/**
 * 遥控器类别常量
 * 包括口令码匹配引擎遥控和学习型遥控
 */
public class IrDeviceType {
    //口令码遥控系统常量
    public static final int TYPE_TV = 1;
    public static final int TYPE_AIR = 2;
    public static final int TYPE_STB = 3;
    public static final int TYPE_NET_STB = 4;
    public static final int TYPE_PROJECTOR = 5;
    public static final int TYPE_DVD = 6;
    public static final int TYPE_CUSTOM = 7;
    public static final int TYPE_UNKNOW = 8;

    /**
     * Public and mutable, and filled once in the static block below; TYPE_UNKNOW has no entry.
     */
    public static ArrayMap<Integer, String> typeStrMap;

    static {
        typeStrMap = new ArrayMap<Integer, String>();
        typeStrMap.put(TYPE_TV, "电视");
        typeStrMap.put(TYPE_AIR, "空调");
        typeStrMap.put(TYPE_STB, "机顶盒");
        typeStrMap.put(TYPE_NET_STB, "网络机顶盒");
        typeStrMap.put(TYPE_PROJECTOR, "投影仪");
        typeStrMap.put(TYPE_DVD, "DVD");
        typeStrMap.put(TYPE_CUSTOM, "自定义");
    }

    public static String getTypeString(int type) {
        // Returns null for any code with no entry, which includes TYPE_UNKNOW and every value
        // outside 1 to 7.
        if (typeStrMap.containsKey(type)) {
            return typeStrMap.get(type);
        }
        return null;
    }

    //口令码遥控配置档按类别存储
    public static final String TV_COMMONJSON = "app/tv.json";
    public static final String AIR_COMMONJSON = "app/air.json";
    public static final String PROJECTOR_COMMONJSON = "app/projector.json";
    public static final String STB_COMMONJSON = "app/stb.json";
    public static final String NETSTB_COMMONJSON = "app/net_stb.json";
    public static final String DVD_COMMONJSON = "app/dvd.json";
}
