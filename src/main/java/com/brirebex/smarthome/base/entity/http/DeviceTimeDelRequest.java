/*
 * Request body for deleting the timers of one device. It takes a single timer id and wraps it in
 * the one-element ids list.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.util.ListBuilder;

import java.util.List;

public class DeviceTimeDelRequest {

    public long feed_id;
    public List<Integer> ids;

    public DeviceTimeDelRequest(long feed_id, int id) {
        this.feed_id = feed_id;
        // ids is a list, so a single id goes in through ListBuilder as a list of length one.
        this.ids = new ListBuilder<Integer>().add(Integer.valueOf(id)).getItems();
    }

    @Override
    public String toString() {
        return "DeviceTimeDelRequest{" +
                "feed_id=" + feed_id +
                ", ids=" + ids +
                '}';
    }
}
