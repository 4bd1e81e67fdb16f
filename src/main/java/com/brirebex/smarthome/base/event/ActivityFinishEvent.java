package com.brirebex.smarthome.base.event;

/**
 * 关闭界面
 */
public class ActivityFinishEvent {
}
