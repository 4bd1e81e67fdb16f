/*
 * Holds one doorbell ring record: its time, binding id and video file id. getDate converts
 * ringTime to a Date on its first call and caches it, so later changes to ringTime are not
 * reflected. toString abbreviates the labels to bid and fid.
 */
package com.brirebex.smarthome.cateyeplugin.model;

import java.util.Date;

/**
 * 门铃记录
 */
public final class BrivaroRingRecord {

    /**
     * 门铃时间
     */
    public long ringTime;
    /**
     * 绑定id
     */
    public String bindId;
    /**
     * 视频id
     */
    public String fileId;

    public BrivaroRingRecord(long ringTime, String bindId, String fileId) {
        this.ringTime = ringTime;
        this.bindId = bindId;
        this.fileId = fileId;
    }

    public BrivaroRingRecord() {
    }

    @Override
    public final String toString() {
        return "BrivaroRingRecord{" +
                "ringtime=" + ringTime +
                ", bid='" + bindId + '\'' +
                ", fid='" + fileId + '\'' +
                '}';
    }

    /**
     * {@link #ringTime} 转换为 Date 对象后的缓存
     */
    private Date date;

    /**
     * Lazy cache: the first call fixes the Date, and each later call returns that same object.
     */
    public final Date getDate() {
        if (date == null) {
            date = new Date(ringTime);
        }
        return date;
    }
}
