/*
 * Presents an EZDeviceInfo from the videogo SDK through the IDeviceInfo interface, paired with the
 * phone passed to the constructor. Only phone, deviceName, uuid and onLine read instance data.
 * device, model and brand come from UUIDA.ATARW4A2, source and mainSubType are fixed constants,
 * and most other accessors return null or 0. setData replaces the wrapped info, so every derived
 * value follows the new object.
 */
package com.brirebex.smarthome.wifiapp.model.ys;

import com.brirebex.smarthome.base.model.IDeviceInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.videogo.openapi.bean.EZDeviceInfo;

public class YsDeviceInfo implements IDeviceInfo<EZDeviceInfo> {
    public String phone;

    /**
     * May be null, from either the constructor or setData; deviceName, uuid and onLine guard
     * against that.
     */
    private EZDeviceInfo ysDeviceInfo;

    public YsDeviceInfo(String phone, EZDeviceInfo ysDeviceInfo) {
        this.phone = phone;
        this.ysDeviceInfo = ysDeviceInfo;
    }

    @Override
    public String id() {
        return null;
    }

    @Override
    public int customerId() {
        return 0;
    }

    @Override
    public int createId() {
        return 0;
    }

    @Override
    public String phone() {
        return phone;
    }

    @Override
    public String deviceId() {
        return null;
    }

    @Override
    public long feedId() {
        return 0;
    }

    @Override
    public String deviceName() {
        // Null when no EZDeviceInfo has been set.
        if(ysDeviceInfo != null){
            return ysDeviceInfo.getDeviceName();
        }
        return null;
    }

    @Override
    public String accessKey() {
        return null;
    }

    @Override
    public String device() {
        return UUIDA.ATARW4A2.device;
    }

    @Override
    public String accesspermission() {
        return null;
    }

    @Override
    public String servertime() {
        return null;
    }

    @Override
    public String source() {
        // Fixed value, whatever device is wrapped.
        return "2";
    }

    @Override
    public String pDeviceId() {
        return null;
    }

    @Override
    public long pFeedId() {
        return 0;
    }

    @Override
    public int msgreceive() {
        return 0;
    }

    @Override
    public int mainSubType() {
        return 1;
    }

    @Override
    public String uuid() {
        // Concatenates the string form of UUIDA.ATARW4A2 with the device serial, and returns null
        // when there is no wrapped info.
        return ysDeviceInfo != null ? UUIDA.ATARW4A2 + ysDeviceInfo.getDeviceSerial() : null;
    }

    @Override
    public String model() {
        return UUIDA.ATARW4A2.model;
    }

    @Override
    public String brand() {
        return UUIDA.ATARW4A2.brand;
    }

    @Override
    public String directuser() {
        return null;
    }

    @Override
    public String directpwd() {
        return null;
    }

    @Override
    public String ext1() {
        return null;
    }

    @Override
    public String ext2() {
        return null;
    }

    @Override
    public String ext3() {
        return null;
    }

    @Override
    public void setData(EZDeviceInfo ysDeviceInfo) {
        this.ysDeviceInfo = ysDeviceInfo;
    }

    @Override
    public EZDeviceInfo getData() {
        return ysDeviceInfo;
    }

    @Override
    public boolean onLine() {
        // True only when info exists and getStatus() equals 1. Any other status, or no info at
        // all, reads as offline.
        return ysDeviceInfo != null && ysDeviceInfo.getStatus() == 1;
    }

    @Override
    public String timebegin() {
        return null;
    }

    @Override
    public String timeend() {
        return null;
    }

    @Override
    public String datebegin() {
        return null;
    }

    @Override
    public String dateend() {
        return null;
    }

    @Override
    public int weekvalid() {
        return 0;
    }
}
