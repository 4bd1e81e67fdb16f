/*
 * Asks for one page of a device's data history for a single day.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:查询设备的数据历史, date 为 yyyyMMdd, pagenum 从 1 开始
 */
public class GetDeviceStreamsLogsRequest {

    public String feed_id;
    public String token;
    public String date;
    public String pagenum;
    public String pagesize;

    public GetDeviceStreamsLogsRequest() {
    }

    /**
     * All five parameters are Strings in the order feed_id, token, date, pagenum, pagesize.
     * Numbers such as page 1 are passed as "1", and a swapped pair still compiles.
     */
    public GetDeviceStreamsLogsRequest(String feed_id, String token, String date, String pagenum, String pagesize) {
        this.feed_id = feed_id;
        this.token = token;
        this.date = date;
        this.pagenum = pagenum;
        this.pagesize = pagesize;
    }

    /**
     * The token is left out of the string.
     */
    @Override
    public String toString() {
        return "GetDeviceStreamsLogsRequest{" +
                "feed_id='" + feed_id + '\'' +
                ", date='" + date + '\'' +
                ", pagenum='" + pagenum + '\'' +
                ", pagesize='" + pagesize + '\'' +
                '}';
    }
}
