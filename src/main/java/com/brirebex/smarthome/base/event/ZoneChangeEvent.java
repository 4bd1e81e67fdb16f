package com.brirebex.smarthome.base.event;

/**
 * 区域已修改
 */
public class ZoneChangeEvent {
}
