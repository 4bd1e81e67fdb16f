/*
 * Reports a call state change as plain strings (state, from, to and sid), tagged with the
 * inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 呼叫状态事件。
 */
public final class CallEvent extends CateyeBaseEvent {
    public String state;
    public String from;
    public String to;
    public String sid;

    public CallEvent() {
    }

    /**
     * Every parameter is a String, so swapped from and to arguments compile without error; keep
     * the order userName, state, from, to, sid.
     */
    public CallEvent(String userName, String state, String from, String to, String sid) {
        super(userName);
        this.state = state;
        this.from = from;
        this.to = to;
        this.sid = sid;
    }

    @Override
    public String toString() {
        return "BrivaroCallEvent{" +
                "userName='" + userName + '\'' +
                ", state='" + state + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", sid='" + sid + '\'' +
                '}';
    }
}
