/*
 * Response listing a device's timers. Each entry's streams arrive as a JSON string, and
 * secondParse decodes it into streamList. secondParse must be called after the response is
 * deserialized; until then streamList stays null and streamList() returns null.
 */
package com.brirebex.smarthome.base.entity.http;

import android.text.TextUtils;

import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.device.binding.DeviceData;

import java.util.List;

public class DeviceTimeGetResponse extends BaseResponse {
    public List<Result> resultlist;

    /**
     * One timer entry. Its accessors return the raw fields, and streamList comes only from
     * secondParse.
     */
    public static class Result implements  DeviceData{

        public int id;
        public long feed_id;
        public int type;
        public int state;
        public int synchronState;
        public String expression;
        public String streams;
        public List<Stream> streamList;

        /**
         * An empty or missing streams string leaves streamList unchanged, so it stays null rather
         * than empty.
         */
        public void secondParse(){
            if(TextUtils.isEmpty(streams)){
                return;
            }
            // GsonUtils.parseList decodes the JSON text into Stream objects that have stream_id
            // and value.
            streamList = GsonUtils.parseList(Stream.class, streams);
        }

        @Override
        public String toString() {
            return "Result{" +
                    "id=" + id +
                    ", feed_id=" + feed_id +
                    ", type=" + type +
                    ", state=" + state +
                    ", synchronState=" + synchronState +
                    ", expression='" + expression + '\'' +
                    ", streams='" + streams + '\'' +
                    ", streamList=" + streamList +
                    '}';
        }

        @Override
        public int id() {
            return id;
        }

        public long feed_id() {
            return feed_id;
        }

        public int type() {
            return type;
        }

        @Override
        public int state() {
            return state;
        }

        @Override
        public int synchronState() {
            return synchronState;
        }

        @Override
        public String expression() {
            return expression;
        }

        public String streams() {
            return streams;
        }


        @Override
        public List<Stream> streamList() {
            return streamList;
        }
    }

    public static class Stream {

        public String stream_id;
        public String value;


        @Override
        public String toString() {
            return "Stream{" +
                    "stream_id='" + stream_id + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Decodes streams for each entry and skips null entries, so one bad element does not stop the
     * rest.
     */
    public void secondParse(){
        if(resultlist == null || resultlist.isEmpty()){
            return;
        }
        for (Result result : resultlist) {
            if(result == null){
                continue;
            }
            result.secondParse();
        }
    }

    @Override
    public String toString() {
        return "DeviceTimeGetResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
