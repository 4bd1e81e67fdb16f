/*
 * Plain holder of one device's reply fields, filled in and read by callers.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.model;

/**
 * 一键配网时回应的 Yoosee 设备。
 */
public class YooseeDevice {
    public String deviceId;
    public String frag;
    public String ip;
    public int subType;
    public int type;
}
