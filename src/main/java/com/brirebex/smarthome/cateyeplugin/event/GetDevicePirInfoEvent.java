/*
 * Wraps the PIR sensor settings returned by a query in one BrivaroDevicePirInfo, tagged with the
 * inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevicePirInfo;

/**
 * 获取PIR传感器设置结果的返回。
 */
public final class GetDevicePirInfoEvent extends CateyeBaseEvent {
    public BrivaroDevicePirInfo pirInfo;

    public GetDevicePirInfoEvent() {
    }

    /**
     * The pirInfo object is stored by reference, so later changes to it by the caller show up in
     * this event.
     */
    public GetDevicePirInfoEvent(String userName, BrivaroDevicePirInfo pirInfo) {
        super(userName);

        this.pirInfo = pirInfo;
    }

    @Override
    public String toString() {
        return "BrivaroGetDevicePirInfoEvent{" +
                "userName='" + userName + '\'' +
                ", pirInfo=" + pirInfo +
                '}';
    }
}
