/*
 * Returns history records as a list. Each entry pairs a feed id, a timestamp and a content string
 * that the caller parses further.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:设备数据历史, 每条记录 c 为该时刻各数据流的 json 列表(LogContentInfo)
 */
public class GetDeviceStreamsLogsResponse extends BaseResponse {

    public List<Resultlist> resultlist;

    /**
     * All three fields are Strings. Because t has the fixed yyyyMMddHHmmss width, comparing two t
     * values lexically orders them by time without parsing.
     */
    public static class Resultlist {
        /** feed id */
        public String f_i;
        /** 时间 yyyyMMddHHmmss */
        public String t;
        /** 内容 */
        public String c;

        @Override
        public String toString() {
            return "Resultlist{" +
                    "f_i='" + f_i + '\'' +
                    ", t='" + t + '\'' +
                    ", c='" + c + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "GetDeviceStreamsLogsResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
