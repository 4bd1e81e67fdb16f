/*
 * Holds the reply to a nickname change as a single int code with the inherited userName. There is
 * no success helper, so callers read code directly.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 设置摄像头昵称的回复。
 */
public final class SetDeviceNickEvent extends CateyeBaseEvent {
    public int code;

    public SetDeviceNickEvent() {
    }

    public SetDeviceNickEvent(String userName, int code) {
        super(userName);
        this.code = code;
    }

    @Override
    public String toString() {
        return "BrivaroSetDeviceNickEvent{" +
                "userName='" + userName + '\'' +
                ", code=" + code +
                '}';
    }
}
