/*
 * Response holding the user's bound devices as Result entries. newDeviceUUIDInfoList turns these
 * into DeviceUUIDInfo objects. Each Result also implements IDeviceInfo by returning its own
 * fields, so it can be used wherever that interface is expected.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.model.IDeviceInfo;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceCustomerbindlistResponse extends BaseResponse {
    public List<Result> resultlist;

    public DeviceCustomerbindlistResponse() {
    }


    /**
     * Returns null when the list is missing or empty, but an empty list when entries exist and
     * none qualify, so callers must handle both. For example, three entries where one is null and
     * one yields a DeviceUUIDInfo whose uuidaInfo is null give a list of one.
     */
    public List<DeviceUUIDInfo> newDeviceUUIDInfoList() {
        if(resultlist == null || resultlist.isEmpty()){
            return null;
        }
        // The capacity is the raw entry count, an upper bound since entries may be skipped.
        List<DeviceUUIDInfo> list = new ArrayList<>(resultlist.size());

        for (Result result : resultlist){

            if (result != null) {
                DeviceUUIDInfo deviceUUIDInfo = result.newDeviceUUIDInfo();
                // Entries that DeviceUUIDInfo could not match to uuidaInfo are dropped, not
                // returned half-filled.
                if(deviceUUIDInfo.uuidaInfo != null) {
                    list.add(deviceUUIDInfo);
                }
            }
        }
        return list;
    }


    /**
     * Raw server entry for one bound device. The IDeviceInfo accessors return the matching public
     * field directly, except createId, which returns the creater field.
     */
    public static class Result<D> implements IDeviceInfo<D>{
        public String id;
        public int creater;
        public int customerId;
        public String phone;
        public String deviceId;
        public long feedId;
        public String deviceName;
        public String accessKey;
        public String device;
        public int mainSubType;
        public String uuid;
        public String model;
        public String brand;
        public String accesspermission;
        public String servertime;
        public String source;
        public String directuser;
        public String directpwd;
        public String ext1;
        public String ext2;
        public String ext3;
        /**
         * Id and feed id of a parent device, shown by pDeviceId() and pFeedId().
         */
        public String pDeviceId;
        public long pFeedId;
        public boolean onLine;
        public int msgreceive; //设备消息推送接收

        /**
         * Builds a new DeviceUUIDInfo from this entry on each call. The list builder above checks
         * its uuidaInfo.
         */
        public DeviceUUIDInfo newDeviceUUIDInfo() {

            return new DeviceUUIDInfo(this);
        }

        public String timebegin; //: 免打扰时间段设置开始时间
        public String timeend;  //: 免打扰时间段设置结束时间
        public String datebegin; //: 免打扰日期段设置开始时间
        public String dateend; //: 免打扰日期段设置结束时间
        public int weekvalid; //: 免打扰时间段内一周的生效日期


        @Override
        public String id() {
            return id;
        }

        @Override
        public int customerId() {
            return customerId;
        }

        /**
         * The interface names this createId, but the value comes from the creater field.
         */
        @Override
        public int createId() {
            return creater;
        }

        @Override
        public String phone() {
            return phone;
        }

        @Override
        public String deviceId() {
            return deviceId;
        }

        @Override
        public long feedId() {
            return feedId;
        }

        @Override
        public String deviceName() {
            return deviceName;
        }

        @Override
        public String accessKey() {
            return accessKey;
        }

        @Override
        public String device() {
            return device;
        }

        @Override
        public String accesspermission() {
            return accesspermission;
        }

        @Override
        public String servertime() {
            return servertime;
        }

        @Override
        public int mainSubType() {
            return mainSubType;
        }

        @Override
        public String uuid() {
            return uuid;
        }


        @Override
        public String model() {
            return model;
        }

        @Override
        public String brand() {
            return brand;
        }

        @Override
        public String directuser() {
            return directuser;
        }

        @Override
        public String directpwd() {
            return directpwd;
        }

        @Override
        public String ext1() {
            return ext1;
        }

        @Override
        public String ext2() {
            return ext2;
        }

        @Override
        public String ext3() {
            return ext3;
        }

        @Override
        public String source() {
            return source;
        }

        @Override
        public String pDeviceId() {
            return pDeviceId;
        }

        @Override
        public long pFeedId() {
            return pFeedId;
        }


        @Override
        public void setData(D data) {

        }

        @Override
        public D getData() {
            return null;
        }

        @Override
        public int msgreceive() {
            return msgreceive;
        }

        @Override
        public boolean onLine() {
            return onLine;
        }

        @Override
        public String timebegin() {
            return timebegin;
        }

        @Override
        public String timeend() {
            return timeend;
        }

        @Override
        public String datebegin() {
            return datebegin;
        }

        @Override
        public String dateend() {
            return dateend;
        }

        @Override
        public int weekvalid() {
            return weekvalid;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "id='" + id + '\'' +
                    ", creater=" + creater +
                    ", customerId=" + customerId +
                    ", phone='" + phone + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", feedId=" + feedId +
                    ", deviceName='" + deviceName + '\'' +
                    ", accessKey='" + accessKey + '\'' +
                    ", device='" + device + '\'' +
                    ", mainSubType=" + mainSubType +
                    ", uuid='" + uuid + '\'' +
                    ", model='" + model + '\'' +
                    ", brand='" + brand + '\'' +
                    ", accesspermission='" + accesspermission + '\'' +
                    ", servertime='" + servertime + '\'' +
                    ", source='" + source + '\'' +
                    ", directuser='" + directuser + '\'' +
                    ", directpwd='" + directpwd + '\'' +
                    ", ext1='" + ext1 + '\'' +
                    ", ext2='" + ext2 + '\'' +
                    ", ext3='" + ext3 + '\'' +
                    ", pDeviceId='" + pDeviceId + '\'' +
                    ", pFeedId=" + pFeedId +
                    ", onLine=" + onLine +
                    ", msgreceive=" + msgreceive +
                    ", timebegin='" + timebegin + '\'' +
                    ", timeend='" + timeend + '\'' +
                    ", datebegin='" + datebegin + '\'' +
                    ", dateend='" + dateend + '\'' +
                    ", weekvalid=" + weekvalid +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "DeviceCustomerbindlistResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
