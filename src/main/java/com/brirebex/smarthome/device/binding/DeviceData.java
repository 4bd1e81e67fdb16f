package com.brirebex.smarthome.device.binding;

import com.brirebex.smarthome.base.entity.http.DeviceTimeGetResponse;

import java.util.List;

/**
 * One timer of a device: id, on/off state, sync state, cron-like expression and the stream values
 * it sets.
 */
public interface DeviceData {

    int id();

    int state();

    int synchronState();

    String expression();

    List<DeviceTimeGetResponse.Stream> streamList();
}
