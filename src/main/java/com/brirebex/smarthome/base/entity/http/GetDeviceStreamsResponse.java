/*
 * Reply carrying the inherited code and msg plus a list of stream readings, each with a stream id,
 * a numeric feed id, a current value and an at field.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

public class GetDeviceStreamsResponse extends BaseResponse {

    public List<Result> resultlist;

    public static class Result {

        public String at;
        /**
         * 当前值
         */
        public String current_value;
        public String stream_id;
        public long feed_id;

        @Override
        public String toString() {
            return "Result{" +
                    "at='" + at + '\'' +
                    ", current_value='" + current_value + '\'' +
                    ", stream_id='" + stream_id + '\'' +
                    ", feed_id=" + feed_id +
                    '}';
        }
    }

    @Override
    public String toString() {
        // String concatenation turns resultlist into text through each Result's toString, and
        // prints null when the list is missing.
        return "GetDeviceStreamsResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
