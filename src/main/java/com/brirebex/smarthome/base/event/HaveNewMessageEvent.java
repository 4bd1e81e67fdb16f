package com.brirebex.smarthome.base.event;

/**
 * 有新消息
 */
public class HaveNewMessageEvent {
}
