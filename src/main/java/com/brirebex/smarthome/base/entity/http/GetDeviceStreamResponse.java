/*
 * Returns one device's snapshot: its feed id, an online flag and a list of Stream entries. Each
 * entry names a stream with its current value and an at value. All stream values are kept as
 * Strings, whatever the stream measures.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:查询单个设备所有数据流的响应
 */
public class GetDeviceStreamResponse extends BaseResponse {

    public Result result;

    public static class Result {
        public long feed_id;
        public boolean onLine;
        public List<Stream> streams;

        /**
         * Reads the onLine field. The getter and field names differ only in the case of the letter
         * L.
         */
        public boolean isOnline() {
            return onLine;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "feed_id=" + feed_id +
                    ", onLine=" + onLine +
                    ", streams=" + streams +
                    '}';
        }
    }

    /**
     * Declared beside Result rather than inside it, so other code refers to it as
     * GetDeviceStreamResponse.Stream.
     */
    public static class Stream {
        public String stream_id;
        /**
         * 当前值
         */
        public String current_value;
        public String at;

        @Override
        public String toString() {
            return "Stream{" +
                    "stream_id='" + stream_id + '\'' +
                    ", current_value='" + current_value + '\'' +
                    ", at='" + at + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "GetDeviceStreamResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }
}
