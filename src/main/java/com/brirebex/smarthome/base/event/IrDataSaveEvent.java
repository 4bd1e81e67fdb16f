package com.brirebex.smarthome.base.event;

/**
 * 保存红外数据
 */
public class IrDataSaveEvent {
}
