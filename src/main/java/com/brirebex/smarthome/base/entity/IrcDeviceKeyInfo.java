/*
 * Data holder for one key of a virtual infrared device. It holds ids, the command index, name, key
 * and device types, and the infrared code, and toString prints every field.
 */
package com.brirebex.smarthome.base.entity;

/**
 * 描述:虚拟(红外)设备的一个按键, cmdindex 从 1 开始
 */
public class IrcDeviceKeyInfo {

    public String id;
    public String vrdeviceid;
    public int cmdindex;
    public String keyname;
    public String keytype;
    public String devtype;
    /** 红外码 */
    public String cmddata;

    @Override
    public String toString() {
        return "IrcDeviceKeyInfo{" +
                "id='" + id + '\'' +
                ", vrdeviceid='" + vrdeviceid + '\'' +
                ", cmdindex=" + cmdindex +
                ", keyname='" + keyname + '\'' +
                ", keytype='" + keytype + '\'' +
                ", devtype='" + devtype + '\'' +
                ", cmddata='" + cmddata + '\'' +
                '}';
    }
}
