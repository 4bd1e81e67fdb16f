package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.util.GsonUtils;

import java.util.Map;

/**
 * namesorders is sent as one string, not as a nested object.
 */
public class DeviceStreamUpdateRequest {
    public long feedid;
    public String namesorders;

    public DeviceStreamUpdateRequest(long feedid, Map<Integer, String> namesorders) {
        this.feedid = feedid;
        // A null map becomes "", not "null". Otherwise GsonUtils.toJson turns the map into its
        // string form.
        this.namesorders =  namesorders == null ? "" : GsonUtils.toJson(namesorders);
    }


    @Override
    public String toString() {
        return "DeviceStreamUpdateRequest{" +
                "feedid=" + feedid +
                ", namesorders='" + namesorders + '\'' +
                '}';
    }
}
