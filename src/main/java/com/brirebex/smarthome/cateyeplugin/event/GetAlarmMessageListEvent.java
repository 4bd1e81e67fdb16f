/*
 * Carries one reply listing alarm messages, with offset, limit and max held as plain ints beside
 * the list and the inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

import com.brirebex.smarthome.cateyeplugin.model.BrivaroAlarmMessage;

import java.util.List;

/**
 * 获取报警消息列表的回复。
 */
public final class GetAlarmMessageListEvent extends CateyeBaseEvent {
    public int offset;
    public int limit;
    public int max;
    public List<BrivaroAlarmMessage> alarms;

    public GetAlarmMessageListEvent() {
    }

    /**
     * Values are stored as given, with no check that alarms holds at most limit entries or that
     * offset stays below max; the list reference is kept, not copied.
     */
    public GetAlarmMessageListEvent(String userName, int offset, int limit, int max, List<BrivaroAlarmMessage> alarms) {
        super(userName);

        this.offset = offset;
        this.limit = limit;
        this.max = max;
        this.alarms = alarms;
    }

    /**
     * Each alarm is printed through the list's own toString, so a long list yields a long line.
     */
    @Override
    public String toString() {
        return "BrivaroGetAlarmMessageListEvent{" +
                "userName='" + userName + '\'' +
                ", offset=" + offset +
                ", limit=" + limit +
                ", max=" + max +
                ", alarms=" + alarms +
                '}';
    }
}
