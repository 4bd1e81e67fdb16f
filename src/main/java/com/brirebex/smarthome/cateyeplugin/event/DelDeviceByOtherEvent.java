/*
 * Signals removal of a device by another user, naming the device only by its bid string and
 * tagging it with the inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 设备被其他用户删除时收到。
 */
public final class DelDeviceByOtherEvent extends CateyeBaseEvent {
    public String bid;

    public DelDeviceByOtherEvent() {
    }

    public DelDeviceByOtherEvent(String userName, String bid) {
        super(userName);
        this.bid = bid;
    }

    /**
     * The printed name carries a Brivaro prefix that the class name lacks.
     */
    @Override
    public String toString() {
        return "BrivaroDelDeviceByOtherEvent{" +
                "userName='" + userName + '\'' +
                ", bid='" + bid + '\'' +
                '}';
    }
}
