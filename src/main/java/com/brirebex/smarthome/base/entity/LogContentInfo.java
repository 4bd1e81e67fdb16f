/*
 * Content of one data stream in a log record. It holds the stream id and a list of timestamped
 * values, each with at and value as strings.
 */
package com.brirebex.smarthome.base.entity;

import java.util.List;

/**
 * 描述:日志记录里一条数据流的内容, 只用第一个 datapoint
 */
public class LogContentInfo {

    public String stream_id;
    /**
     * Null until set. Check it for null and for emptiness before reading the first entry.
     */
    public List<Datapoints> datapoints;

    public static class Datapoints {

        public String at;
        public String value;

        @Override
        public String toString() {
            return "Datapoints{" +
                    "at='" + at + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "LogContentInfo{" +
                "stream_id='" + stream_id + '\'' +
                ", datapoints=" + datapoints +
                '}';
    }
}
