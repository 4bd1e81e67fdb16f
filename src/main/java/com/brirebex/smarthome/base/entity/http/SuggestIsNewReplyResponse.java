/*
 * Reply saying whether feedback has a new reply. isNewReply is text, so it must be compared with
 * "true" as a string; toString prints it quoted.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:意见反馈是否有新回复
 */
public class SuggestIsNewReplyResponse extends BaseResponse {

    /** "true": 有新回复 */
    public String isNewReply;

    @Override
    public String toString() {
        return "SuggestIsNewReplyResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", isNewReply='" + isNewReply + '\'' +
                '}';
    }
}
