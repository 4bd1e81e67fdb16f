/*
 * Posted once a remote unlock command has been sent, naming the lock by its serial and its feed
 * id.
 */
package com.brirebex.smarthome.base.event;

/**
 * 门锁远程开锁指令已发送
 */
public class DoorLockRemoteOpenEvent {

    public String serial;
    public long feedid;

    public DoorLockRemoteOpenEvent(String serial, long feedid) {
        this.serial = serial;
        this.feedid = feedid;
    }

    @Override
    public String toString() {
        return "DoorLockRemoteOpenEvent{" +
                "serial=" + serial +
                ", feedid=" + feedid +
                '}';
    }
}
