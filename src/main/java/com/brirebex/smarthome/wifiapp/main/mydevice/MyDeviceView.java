/*
 * Screen contract: admin phone check, spoken messages, and closing.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

public interface MyDeviceView {


    boolean isAdminPhone(String adminPhone);

    void speak(String msg);

    void finishView();
}
