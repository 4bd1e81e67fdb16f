package com.brirebex.smarthome.base.model;

import java.util.Map;

/**
 * <p>
 * 简述:设备数据流(能力)信息
 */
public interface ISteamInfo {

    String title(); // 设备分类标题

    String streamtype(); // 能力类型

    String streamid(); // 能力id

    String streamname(); // 能力名称

    String unitname(); // 量纲名称

    String uniticon(); // 量纲图标

    String control(); // 是否可控, "1" 可控

    boolean isControl();

    String keytype(); // 值类型

    Map<String, String> keyvalue(); // 值 -> 显示名称, 可为 null
}
