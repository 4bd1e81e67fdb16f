/*
 * Carries the reply to a ring record deletion as the ints delNo and code plus the inherited
 * userName. Unlike DelDeviceEvent it has no isSuccess method, so code is only available raw.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 删除来电记录
 */
public final class DelRingRecordEvent extends CateyeBaseEvent {
    public int delNo;
    public int code;

    public DelRingRecordEvent() {
    }

    public DelRingRecordEvent(String userName, int delNo, int code) {
        super(userName);
        this.delNo = delNo;
        this.code = code;
    }

    @Override
    public String toString() {
        return "BrivaroDelRingRecordEvent{" +
                "userName='" + userName + '\'' +
                ", del_no=" + delNo +
                ", code=" + code +
                '}';
    }
}
