/*
 * Time conditions for a scene: a daily time window, a date range, a weekday mask and a cron string
 * for timed runs, Serializable so the object can be passed whole. In weekvalid, bit 0 is Sunday
 * and bit 6 is Saturday, so 0x41 means weekends only and 0x7F means every day.
 */
package com.brirebex.smarthome.base.entity.scene;

import java.io.Serializable;

/**
 * 描述:场景的时间条件(有效时段、日期、星期), timepointexec 为定时执行的 cron
 */
public class SceneTimeCond implements Serializable {

    /** 开始时段(仅时间) */
    public String timebegin;
    /** 结束时段(仅时间) */
    public String timeend;
    /** 有效日期起 yyyy-MM-dd */
    public String datebeg;
    /** 有效日期止 yyyy-MM-dd */
    public String dateend;
    /** 周有效范围(0-0x7F从右到左从周日到周六) */
    public int weekvalid;
    /**
     * Cron text for timed execution, kept apart from the window and date fields above.
     */
    public String timepointexec;

    @Override
    public String toString() {
        return "SceneTimeCond{" +
                "timebegin='" + timebegin + '\'' +
                ", timeend='" + timeend + '\'' +
                ", datebeg='" + datebeg + '\'' +
                ", dateend='" + dateend + '\'' +
                ", weekvalid=" + weekvalid +
                ", timepointexec='" + timepointexec + '\'' +
                '}';
    }
}
