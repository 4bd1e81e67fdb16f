package com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui;

public final class EzUtils {
}
