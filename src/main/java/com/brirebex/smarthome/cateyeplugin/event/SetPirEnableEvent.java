/*
 * Carries the reply to a PIR detection switch change as from and to strings and an int result,
 * tagged with the inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 设置摄像头PIR侦测开关的回复。
 */
public final class SetPirEnableEvent extends CateyeBaseEvent {
    public String from;
    public int result;
    public String to;

    public SetPirEnableEvent() {
    }

    /**
     * The int result lies between the Strings, so from and to passed in reverse order compile
     * unnoticed.
     */
    public SetPirEnableEvent(String userName, String from, int result, String to) {
        super(userName);
        this.from = from;
        this.result = result;
        this.to = to;
    }

    @Override
    public String toString() {
        return "BrivaroSetPirEnableEvent{" +
                "userName='" + userName + '\'' +
                ", from='" + from + '\'' +
                ", result=" + result +
                ", to='" + to + '\'' +
                '}';
    }
}
