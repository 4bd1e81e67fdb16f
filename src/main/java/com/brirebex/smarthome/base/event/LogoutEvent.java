package com.brirebex.smarthome.base.event;

/**
 * 退出登录
 */
public class LogoutEvent {
}
