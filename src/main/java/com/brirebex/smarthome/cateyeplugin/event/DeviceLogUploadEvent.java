/*
 * Carries a device log upload reply as from and to strings around an int result, tagged with the
 * inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 设备日志上传的回复。
 */
public final class DeviceLogUploadEvent extends CateyeBaseEvent {
    public String from;
    public int result;
    public String to;

    public DeviceLogUploadEvent() {
    }

    /**
     * The int result sits between the two String parameters, so swapping from and to compiles
     * unnoticed.
     */
    public DeviceLogUploadEvent(String userName, String from, int result, String to) {
        super(userName);
        this.from = from;
        this.result = result;
        this.to = to;
    }

    @Override
    public String toString() {
        return "BrivaroDeviceLogUploadEvent{" +
                "userName='" + userName + '\'' +
                ", from='" + from + '\'' +
                ", result=" + result +
                ", to='" + to + '\'' +
                '}';
    }
}
