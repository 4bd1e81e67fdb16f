/*
 * Holds a fixed list of seven zone icons, filled once when the class loads, each pairing an icon
 * path with a display name.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.addzone;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域的可选图标。设备的区域文本为 "名称@#!#@图标路径"，图标路径相对于 API 地址。
 */
public final class ZoneIcons {

    /**
     * Filled only by the static block below. getIcons returns this same list, so any change a
     * caller makes is seen by every later caller.
     */
    private static final List<ZoneIcon> icons = new ArrayList<>();

    static {
        icons.add(new ZoneIcon("/userupload/zone/zone_icon_livingroom.png", "客厅"));
        icons.add(new ZoneIcon("/userupload/zone/zone_icon_bedroom.png", "卧室"));
        icons.add(new ZoneIcon("/userupload/zone/zone_icon_kitchen.png", "厨房"));
        icons.add(new ZoneIcon("/userupload/zone/zone_icon_diningroom.png", "餐厅"));
        icons.add(new ZoneIcon("/userupload/zone/zone_icon_study.png", "书房"));
        icons.add(new ZoneIcon("/userupload/zone/zone_icon_bathroom.png", "卫生间"));
        icons.add(new ZoneIcon("/userupload/zone/zone_icon_balcony.png", "阳台"));
    }

    public static List<ZoneIcon> getIcons() {
        return icons;
    }

    public static final class ZoneIcon {
        public String url;
        public String name;

        public ZoneIcon(String url, String name) {
            this.url = url;
            this.name = name;
        }
    }
}
