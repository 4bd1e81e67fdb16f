/*
 * Carries the reply to a doorbell ringtone change as from and to strings and an int result, tagged
 * with the inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 门铃铃声设置返回
 */
public final class SetDoorbellRingtoneEvent extends CateyeBaseEvent {
    public String from;
    public int result;
    public String to;

    public SetDoorbellRingtoneEvent() {
    }

    /**
     * Since the two String parameters flank the int result, a swapped from and to still compiles;
     * keep the order from, result, to.
     */
    public SetDoorbellRingtoneEvent(String userName, String from, int result, String to) {
        super(userName);
        this.from = from;
        this.result = result;
        this.to = to;
    }

    @Override
    public String toString() {
        return "BrivaroSetDoorbellRingtoneEvent{" +
                "userName='" + userName + '\'' +
                ", from='" + from + '\'' +
                ", result=" + result +
                ", to='" + to + '\'' +
                '}';
    }
}
