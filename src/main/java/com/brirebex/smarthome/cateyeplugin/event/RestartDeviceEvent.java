/*
 * Carries the reply to a restart request as from and to strings and an int result, tagged with the
 * inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 重启设备的回复。
 */
public final class RestartDeviceEvent extends CateyeBaseEvent {
    public String from;
    public int result;
    public String to;

    public RestartDeviceEvent() {
    }

    /**
     * The int result lies between two String parameters, so passing from and to in swapped order
     * still compiles.
     */
    public RestartDeviceEvent(String userName, String from, int result, String to) {
        super(userName);
        this.from = from;
        this.result = result;
        this.to = to;
    }

    @Override
    public String toString() {
        return "BrivaroRestartDeviceEvent{" +
                "userName='" + userName + '\'' +
                ", from='" + from + '\'' +
                ", result=" + result +
                ", to='" + to + '\'' +
                '}';
    }
}
