/*
 * Asks for the latest program version of one device, given by its numeric feed id. The empty
 * constructor leaves feed_id at 0.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:查询设备最新程序版本
 */
public class DeviceSoftversionQueryRequest {

    public long feed_id;

    public DeviceSoftversionQueryRequest() {
    }

    public DeviceSoftversionQueryRequest(long feed_id) {
        this.feed_id = feed_id;
    }

    @Override
    public String toString() {
        return "DeviceSoftversionQueryRequest{" +
                "feed_id=" + feed_id +
                '}';
    }
}
