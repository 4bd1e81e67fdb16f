package com.brirebex.smarthome.wifiapp.main.mydevice;

public interface MyDeviceView {


    boolean isAdminPhone(String adminPhone);

    void showToast3(String msg);

    void finishView();
}
