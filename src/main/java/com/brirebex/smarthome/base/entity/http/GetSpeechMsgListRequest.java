/*
 * Asks for one page of a device's voice messages by feed id, page number and page size. All three
 * stay 0 until set.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:查询语音留言列表
 */
public class GetSpeechMsgListRequest {

    public long feedid;
    public int pagenum;
    public int pagesize;

    public GetSpeechMsgListRequest() {
    }

    @Override
    public String toString() {
        return "GetSpeechMsgListRequest{" +
                "feedid=" + feedid +
                ", pagenum=" + pagenum +
                ", pagesize=" + pagesize +
                '}';
    }
}
