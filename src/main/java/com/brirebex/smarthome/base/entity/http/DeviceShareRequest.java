/*
 * Builds a share request. phone names the recipient, and each InShareListBean gives one device's
 * permission string, date range, time range and weekvalid value. Fields are public, and setters
 * for phone and the list are also offered.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:分享设备给 phone, inShareList 为每个设备的权限
 */
public class DeviceShareRequest {

    public String phone;
    public List<InShareListBean> inShareList;

    /**
     * 一个设备的分享权限与有效时段, type 为分享类型
     */
    public static class InShareListBean {

        public String deviceid;
        public String access_permission;
        public String timebegin;
        public String timeend;
        public String datebegin;
        public String dateend;
        public int weekvalid;

        /**
         * type is the only private field, so it is read and written only through getType and
         * setType.
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * type is not printed, so two beans that differ only in type produce the same string.
         */
        @Override
        public String toString() {
            return "InShareListBean{" +
                    "deviceid='" + deviceid + '\'' +
                    ", access_permission='" + access_permission + '\'' +
                    ", timebegin='" + timebegin + '\'' +
                    ", timeend='" + timeend + '\'' +
                    ", datebegin='" + datebegin + '\'' +
                    ", dateend='" + dateend + '\'' +
                    ", weekvalid=" + weekvalid +
                    '}';
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up in
     * the request.
     */
    public void setInShareList(List<InShareListBean> inShareList) {
        this.inShareList = inShareList;
    }

    @Override
    public String toString() {
        return "DeviceShareRequest{" +
                "phone='" + phone + '\'' +
                ", inShareList=" + inShareList +
                '}';
    }
}
