/*
 * Empty request asking for a test push message; it carries no fields.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:测试消息推送
 */
public class TestPushMsgRequest {

    @Override
    public String toString() {
        return "TestPushMsgRequest{" +
                '}';
    }
}
