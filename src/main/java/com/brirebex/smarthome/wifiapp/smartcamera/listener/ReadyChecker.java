/*
 * Lets a caller ask an object whether it is ready yet.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.listener;

public interface ReadyChecker {

    boolean isReady();

}
