/*
 * Asks for a device's timers by numeric feed id. With the empty constructor, feed_id stays 0 until
 * set.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:查询设备定时
 */
public class DeviceTimeGetRequest {

    public long feed_id;

    public DeviceTimeGetRequest() {
    }

    public DeviceTimeGetRequest(long feed_id) {
        this.feed_id = feed_id;
    }

    @Override
    public String toString() {
        return "DeviceTimeGetRequest{" +
                "feed_id=" + feed_id +
                '}';
    }
}
