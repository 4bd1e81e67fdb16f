/*
 * Returns the replies to the user's feedback as ReplySuggestItem entries. Each entry pairs the
 * user's content and its date with a reply and its date.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:意见反馈的回复
 */
public class ReplyListResponse extends BaseResponse {

    public List<ReplySuggestItem> replyList;

    /**
     * Dates are kept as the Strings received. sysid is an int, and only the value 1 is given a
     * meaning here.
     */
    public static class ReplySuggestItem {

        public String content;
        public String create_date;
        public String reply;
        public String reply_date;
        /** 1: 系统回复 */
        public int sysid;

        @Override
        public String toString() {
            return "ReplySuggestItem{" +
                    "content='" + content + '\'' +
                    ", create_date='" + create_date + '\'' +
                    ", reply='" + reply + '\'' +
                    ", reply_date='" + reply_date + '\'' +
                    ", sysid=" + sysid +
                    '}';
        }
    }

    /**
     * Returns the list itself, not a copy, so changes made through it alter this response.
     */
    public List<ReplySuggestItem> getReplyList() {
        return replyList;
    }

    @Override
    public String toString() {
        return "ReplyListResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", replyList=" + replyList +
                '}';
    }
}
