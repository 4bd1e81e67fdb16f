/*
 * Declares no members; YingshiServiceFactory receives an instance when it is created.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

public final class YingshiModule {
}
