package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:意见反馈的回复
 */
public class ReplyListResponse extends BaseResponse {

    public List<ReplySuggestItem> replyList;

    public static class ReplySuggestItem {

        @Override
        public String toString() {
            return "ReplySuggestItem{" +
                    '}';
        }
    }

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
