/*
 * Plain data holder for one entry in a message list: either a full message built from a device id,
 * a device type code, text, a time, a json string and a user, or a title row made from only an
 * isTitle flag and a time. The remaining public fields and the setters hold display state, namely
 * whether the entry and its title are shown and a line height. Nothing here computes anything;
 * toString prints every field.
 */
package com.brirebex.smarthome.base.model;

public class MessageModel {

    /**
     * SORT and ALERT are both 0, so isTitle cannot tell them apart; ALERT is also the default of
     * isTitle.
     */
    public static final int SORT = 0;
    public static final int ALERT = 0;
    /**
     * 猫眼设备id
     */
    public static final int DEVICETYPE_CATEYE = 2;
    /**
     * 小区报警设备id
     */
    public static final int DEVICETYPE_COMMUNITY = 20;
    /**
     * 门锁设备id
     */
    public static final int DEVICETYPE_DOOR = 9;
    /**
     * 采集器设备id
     */
    public static final int DEVICETYPE_SENSOR = 3;
    /**
     * 传感器设备id
     */
    public static final int DEVICETYPE_SENSOR_ALARM = 6;
    /**
     * 传感器设备id
     */
    public static final int DEVICETYPE_SENSOR_DOOR = 7;
    /**
     * 传感器设备id
     */
    public static final int DEVICETYPE_SENSOR_HUMAN = 5;
    /**
     * 传感器设备id
     */
    public static final int DEVICETYPE_SENSOR_TEMP_HUMI = 4;
    /**
     * 电压采集设备id
     */
    public static final int DEVICETYPE_SENSOR_VOLTAGE = 8;
    /**
     * 普通设备id
     */
    public static final int DEVICETYPE_NORMAL = 0;
    /**
     * 摄像头设备id
     */
    public static final int DEVICETYPE_YS_CAMERA = 10;

    /**
     * C6摄像头设备id
     */
    public static final int DEVICETYPE_YS_CAMERA_C6 = 11;

    /**
     * 三方可燃气体设备id
     */
    public static final int DEVICETYPE_ZAX_COMBUSTIBLE_GAS = 12;

    /**
     * 三方门磁设备id
     */
    public static final int DEVICETYPE_ZAX_DOOR_MAGNETIC = 13;

    /**
     * 三方人体红外设备id
     */
    public static final int DEVICETYPE_ZAX_INFRARED_HUMAN = 14;

    /**
     * 三方烟雾设备id
     */
    public static final int DEVICETYPE_ZAX_SMOKE = 15;

    /**
     * 三方水浸设备id
     */
    public static final int DEVICETYPE_ZAX_WATER_IMMERSION = 16;

    /**
     * NB gas设备id
     */
    public static final int DEVICETYPE_NB_GAS = 17;

    /**
     * NB gas hand设备id
     */
    public static final int DEVICETYPE_NB_GAS_HAND = 18;

    /**
     * NB smoke设备id
     */
    public static final int DEVICETYPE_NB_SMOKE = 19;

    public MessageModel() {
    }

    /**
     * Leaves deviceType at DEVICETYPE_NORMAL and content, json and user null.
     */
    public MessageModel(int isTitle, long time) {
        this.isTitle = isTitle;
        this.time = time;
    }

    /**
     * Leaves isTitle at ALERT, both shown flags true and lineHeight 0.
     */
    public MessageModel(long onlynum, int deviceType, String content, long time, String json, String user) {
        this.onlynum = onlynum;
        this.deviceType = deviceType;
        this.content = content;
        this.time = time;
        this.json = json;
        this.user = user;
    }

    /**
     * 设备id
     */
    public long onlynum;
    /**
     * 设备属性
     */
    public int deviceType = DEVICETYPE_NORMAL;
    /**
     * 通知内容
     */
    public String content;
    /**
     * 时间
     */
    public long time;
    /**
     * 是否作为标题
     */
    public int isTitle = ALERT;
    /**
     * 多功能复合参数
     */
    public String json;

    /**
     * Public and also reachable through isShow() and setShow(); both touch this same field, which
     * starts true.
     */
    public boolean isShow = true;
    public String user;

    /**
     * Reachable only through its accessors; starts true.
     */
    private boolean isShownForTitle = true;

    public boolean isShownForTitle() {
        return isShownForTitle;
    }

    public void setShownForTitle(boolean shownForTitle) {
        isShownForTitle = shownForTitle;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Stays 0 until setLineHeight is called.
     */
    public int lineHeight = 0;

    @Override
    public String toString() {
        return "MessageModel{" +
                "onlynum=" + onlynum +
                ", deviceType=" + deviceType +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", json='" + json + '\'' +
                ", user='" + user + '\'' +
                ", isTitle=" + isTitle +
                ", isShow=" + isShow +
                ", isShownForTitle=" + isShownForTitle +
                ", lineHeight=" + lineHeight +
                '}';
    }



}
