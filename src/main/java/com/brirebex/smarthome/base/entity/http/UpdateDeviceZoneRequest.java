/*
 * Moves a batch of devices, given by their ids, into the single zone named by zone.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:修改设备区域
 */
public class UpdateDeviceZoneRequest {

    public List<String> deviceids;
    public String zone;

    public UpdateDeviceZoneRequest() {
    }

    /**
     * The given list reference is stored as is, so later changes to that list show up in this
     * request.
     */
    public UpdateDeviceZoneRequest(List<String> deviceids, String zone) {
        this.deviceids = deviceids;
        this.zone = zone;
    }

    @Override
    public String toString() {
        return "UpdateDeviceZoneRequest{" +
                "deviceids=" + deviceids +
                ", zone='" + zone + '\'' +
                '}';
    }
}
