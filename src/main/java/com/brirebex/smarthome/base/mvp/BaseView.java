package com.brirebex.smarthome.base.mvp;

/**
 * MVP 的视图接口。
 */
public interface BaseView {
}
