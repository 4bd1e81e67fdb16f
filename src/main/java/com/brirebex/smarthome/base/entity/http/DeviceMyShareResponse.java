/*
 * Groups the devices the user has shared. Each ShareItem holds one main device and the list of its
 * sub-devices.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:我分享的设备, 每项为主设备及其子设备(phone 为被分享人)
 */
public class DeviceMyShareResponse extends BaseResponse {

    public List<ShareItem> resultlist;

    public static class ShareItem {

        /**
         * The sub-device list may be null or empty independently of mainDevice, so check each
         * before use.
         */
        public ShareDeviceInfo mainDevice;
        public List<ShareDeviceInfo> subDeviceList;

        @Override
        public String toString() {
            return "ShareItem{" +
                    "mainDevice=" + mainDevice +
                    ", subDeviceList=" + subDeviceList +
                    '}';
        }
    }

    /**
     * Adds nothing to DeviceCustomerbindlistResponse.Result, so its fields and behaviour are
     * exactly those of that class.
     */
    public static class ShareDeviceInfo extends DeviceCustomerbindlistResponse.Result {

    }

    @Override
    public String toString() {
        return "DeviceMyShareResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
