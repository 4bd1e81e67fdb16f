/*
 * Lists one page of messages as MsglistBean entries in msglist, on top of the inherited code and
 * msg.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:语音留言列表, url 为空时是文字留言 desc
 */
public class GetSpeechMsgListResponse extends BaseResponse {

    public List<MsglistBean> msglist;

    /**
     * Test url first, since desc holds the content only in the text case.
     */
    public static class MsglistBean {

        public String url;
        public String desc;
        /**
         * Held as a long number, which toString prints raw with no formatting.
         */
        public long createtime;

        @Override
        public String toString() {
            return "MsglistBean{" +
                    "url='" + url + '\'' +
                    ", desc='" + desc + '\'' +
                    ", createtime=" + createtime +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "GetSpeechMsgListResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", msglist=" + msglist +
                '}';
    }
}
