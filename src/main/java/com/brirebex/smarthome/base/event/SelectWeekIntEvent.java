/*
 * Carries a single int weekday value, stored unchanged by the constructor; toString prints it in
 * decimal.
 */
package com.brirebex.smarthome.base.event;

/**
 * 选中的重复星期（按位）
 */
public class SelectWeekIntEvent {

    public int weekInt;

    public SelectWeekIntEvent(int weekInt) {
        this.weekInt = weekInt;
    }

    @Override
    public String toString() {
        return "SelectWeekIntEvent{" +
                "weekInt=" + weekInt +
                '}';
    }
}
