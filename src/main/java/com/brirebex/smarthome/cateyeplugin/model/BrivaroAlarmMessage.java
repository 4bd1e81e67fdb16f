/*
 * Holds one alarm record in public mutable fields, filled either through the all-args constructor
 * or field by field after the no-args one. getDate builds a Date from time on its first call and
 * caches it, so changing time after that call leaves the returned Date unchanged. toString prints
 * short labels such as aid, bid, fid and pvid rather than the field names.
 */
package com.brirebex.smarthome.cateyeplugin.model;

import java.util.Date;
import java.util.List;

/**
 * 报警消息
 */
public final class BrivaroAlarmMessage {

    /**
     * 报警id
     */
    public String alarmId;

    /**
     * 绑定id
     */
    public String bindId;

    /**
     * 报警时间
     */
    public long time;

    /**
     * Stored and printed next to time, but getDate never reads it.
     */
    public long create;

    /**
     * 报警类型
     */
    public int type;
    /**
     * 设备号
     */
    public String deviceSn;

    /**
     * 视频id列表
     */
    public List<String> fileIds;

    /**
     * 图片id列表
     */
    public List<String> pictureIds;

    /**
     * The two lists are stored as the same references the caller passed in, so later changes to
     * those lists show through this object.
     */
    public BrivaroAlarmMessage(String alarmId, String bindId, long time, long create, int type, String deviceSn, List<String> fileIds, List<String> pictureIds) {
        this.alarmId = alarmId;
        this.bindId = bindId;
        this.time = time;
        this.create = create;
        this.type = type;
        this.deviceSn = deviceSn;
        this.fileIds = fileIds;
        this.pictureIds = pictureIds;
    }

    public BrivaroAlarmMessage() {
    }

    @Override
    public final String toString() {
        return "BrivaroAlarmMessage{" +
                "aid='" + alarmId + '\'' +
                ", bid='" + bindId + '\'' +
                ", time=" + time +
                ", create=" + create +
                ", type=" + type +
                ", alarmDevSn='" + deviceSn + '\'' +
                ", fid=" + fileIds +
                ", pvid=" + pictureIds +
                '}';
    }

    /**
     * {@link #time} 转换为 Date 对象后的缓存
     */
    private Date date;

    public final Date getDate() {
        if (date == null) {
            date = new Date(time);
        }
        return date;
    }
}
