/*
 * Carries the reply to a doorbell light change as from and to strings and an int result, tagged
 * with the inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 设置门铃灯的回复。
 */
public final class SetDoorbellLightEvent extends CateyeBaseEvent {
    public String from;
    public int result;
    public String to;

    public SetDoorbellLightEvent() {
    }

    /**
     * Because result sits between the two Strings, a swap of from and to compiles without
     * complaint; keep the order from, result, to.
     */
    public SetDoorbellLightEvent(String userName, String from, int result, String to) {
        super(userName);
        this.from = from;
        this.result = result;
        this.to = to;
    }

    @Override
    public String toString() {
        return "BrivaroSetDoorbellLightEvent{" +
                "userName='" + userName + '\'' +
                ", from='" + from + '\'' +
                ", result=" + result +
                ", to='" + to + '\'' +
                '}';
    }
}
