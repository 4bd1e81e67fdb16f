/*
 * Carries infrared learning data pushed to the client, typed IR_LEARDATA. newInstance builds it
 * from a JSON string through GsonUtils.fromJson. isValid then lets a caller accept it only when
 * learndata1 is non-empty and feed_id matches the device it is waiting on.
 */
package com.brirebex.smarthome.api.ws.model.message;

import android.text.TextUtils;

import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.MessageType;
import com.brirebex.smarthome.base.util.GsonUtils;

/**
 * 红外学习数据消息
 */

public class IrLearnWebMessage extends Message {

    public int code;
    /**
     * 学习数据
     */
    public String learndata1;
    public String time;
    public long feed_id;

    public IrLearnWebMessage() {
        super(MessageType.IR_LEARDATA);
    }

    public static IrLearnWebMessage newInstance(String TransmissionString) {
        return GsonUtils.fromJson(TransmissionString,IrLearnWebMessage.class);
    }

    @Override
    public String toString() {
        return "IrLearnWebData{" +
                "code=" + code +
                ", feed_id='" + feed_id + '\'' +
                ", learndata='" + learndata1 + '\'' +
                ", time='" + time + '\'' +
                '}';
    }

    /**
     * 消息是否有效
     */
    public boolean isValid(long feed_id) {
        // Both conditions must hold; a null or empty learndata1 fails even when feed_id matches.
        return !TextUtils.isEmpty(learndata1) && this.feed_id == feed_id;
    }
}
