/*
 * Locally cached sensor log entry: the device feed id, a time and the log content as JSON text.
 * All three are set by the constructor.
 */
package com.brirebex.smarthome.base.entity;

/**
 * 描述:温湿度/PM日志的本地缓存记录, content 为日志的流数据(json)
 */
public class SensorTempSqlLogInfo {

    public String feedid;
    public long time;
    public String content;

    public SensorTempSqlLogInfo(String feedid, long time, String content) {
        this.feedid = feedid;
        this.time = time;
        this.content = content;
    }

    @Override
    public String toString() {
        return "SensorTempSqlLogInfo{" +
                "feedid='" + feedid + '\'' +
                ", time=" + time +
                ", content='" + content + '\'' +
                '}';
    }
}
