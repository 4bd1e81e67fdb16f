/*
 * Delivers the fetched message list as MessageModel objects; the list is kept by reference,
 * exactly as passed in.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.model.MessageModel;
import java.util.List;

/**
 * 消息列表获取完成
 */
public class GetMessageEvent {

    public List<MessageModel> messageModels;

    public GetMessageEvent(List<MessageModel> messageModels) {
        this.messageModels = messageModels;
    }

    @Override
    public String toString() {
        return "GetMessageEvent{" +
                "messageModels=" + messageModels +
                '}';
    }
}
