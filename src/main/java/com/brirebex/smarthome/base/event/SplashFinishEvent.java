package com.brirebex.smarthome.base.event;

/**
 * 关闭启动页
 */
public class SplashFinishEvent {
}
