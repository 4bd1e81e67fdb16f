/*
 * Reports a lost connection as a single int code tagged with the inherited userName. The
 * no-argument constructor leaves code at 0 until it is set.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 连接断开事件。
 */
public final class DisconnectEvent extends CateyeBaseEvent {
    public int code;

    public DisconnectEvent() {
    }

    public DisconnectEvent(String userName, int code) {
        super(userName);
        this.code = code;
    }

    @Override
    public String toString() {
        return "BrivaroDisconnectEvent{" +
                "userName='" + userName + '\'' +
                ", code=" + code +
                '}';
    }
}
