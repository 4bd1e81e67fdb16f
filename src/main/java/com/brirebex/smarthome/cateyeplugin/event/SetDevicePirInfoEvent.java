/*
 * Wraps the PIR settings returned after a set request in one BrivaroDevicePirInfo, tagged with the
 * inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

import com.brirebex.smarthome.cateyeplugin.model.BrivaroDevicePirInfo;

/**
 * 设置PIR传感器返回。
 */
public final class SetDevicePirInfoEvent extends CateyeBaseEvent {
    public BrivaroDevicePirInfo pirInfo;

    public SetDevicePirInfoEvent() {
    }

    /**
     * pirInfo is kept by reference; the no-argument constructor leaves it null, which toString
     * prints as null.
     */
    public SetDevicePirInfoEvent(String userName, BrivaroDevicePirInfo pirInfo) {
        super(userName);

        this.pirInfo = pirInfo;
    }

    @Override
    public String toString() {
        return "BrivaroSetDevicePirInfoEvent{" +
                "userName='" + userName + '\'' +
                ", pirInfo=" + pirInfo +
                '}';
    }
}
