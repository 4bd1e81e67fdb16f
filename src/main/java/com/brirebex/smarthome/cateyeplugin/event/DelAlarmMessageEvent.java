/*
 * Carries the reply to an alarm message deletion as two ints, delNo and code, beside the inherited
 * userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 删除报警信息的回复。
 */
public final class DelAlarmMessageEvent extends CateyeBaseEvent {
    public int delNo;
    public int code;

    public DelAlarmMessageEvent() {
    }

    public DelAlarmMessageEvent(String userName, int delNo, int code) {
        super(userName);
        this.delNo = delNo;
        this.code = code;
    }

    /**
     * The text labels delNo as del_no, so log searches must use that key rather than the field
     * name.
     */
    @Override
    public String toString() {
        return "BrivaroDelAlarmMessageEvent{" +
                "userName='" + userName + '\'' +
                ", del_no=" + delNo +
                ", code=" + code +
                '}';
    }
}
