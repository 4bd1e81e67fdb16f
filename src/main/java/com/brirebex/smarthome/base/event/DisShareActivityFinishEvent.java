/*
 * Asks the screens of a device whose sharing was revoked to close, carrying the PushMsgData push
 * message that reported the change.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.wifiapp.push.PushMsgData;

/**
 * 设备被取消分享，关闭该设备的界面
 */
public class DisShareActivityFinishEvent {

    public PushMsgData msgData;

    public DisShareActivityFinishEvent(PushMsgData msgData) {
        this.msgData = msgData;
    }

    @Override
    public String toString() {
        return "DisShareActivityFinishEvent{" +
                "msgData=" + msgData +
                '}';
    }
}
