/*
 * Holds the result of an unbind request as a numeric code and the device bid; isSuccess turns the
 * code into a yes or no.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * code :4000解绑成功 其他，解绑失败
 */
public final class DelDeviceEvent extends CateyeBaseEvent {

    public int code;
    public String bid;

    public DelDeviceEvent() {
    }

    /**
     * Only code 4000 counts as success: 4000 gives true, while 4001, or the 0 left by the
     * no-argument constructor, gives false.
     */
    public boolean isSuccess() {
        return code == 4000;
    }

    public DelDeviceEvent(String userName, int code, String bid) {
        super(userName);
        this.code = code;
        this.bid = bid;
    }

    @Override
    public String toString() {
        return "BrivaroDelDeviceEvent{" +
                "userName='" + userName + '\'' +
                ", code=" + code +
                ", bid='" + bid + '\'' +
                '}';
    }
}
