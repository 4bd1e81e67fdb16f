/*
 * Builds the request body that saves a timer. getDeviceTimeSaveRequest scans a mixed list for
 * StreamSetting values and a ScheduleTime. From the ScheduleTime it builds the schedule expression
 * and the start or stop state. It returns null whenever the input cannot make a complete timer, so
 * callers must check for null before sending.
 */
package com.brirebex.smarthome.base.entity.http;

import android.text.TextUtils;

import com.brirebex.smarthome.device.binding.ScheduleTime;
import com.brirebex.smarthome.device.binding.StreamSetting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class DeviceTimeSaveRequest {

    public static final int STATE_START = 1;
    public static final int STATE_STOP = 2;

    /**
     * Marker annotation for state values; it is kept only in source and checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }

    public int id;
    public long feed_id;
    public int type;
    public int state;
    public String expression;
    public List<Stream> streams;

    public DeviceTimeSaveRequest(int id, long feed_id, int state, String expression, List<Stream> streams) {
        this.id = id;
        this.feed_id = feed_id;
        this.state = state;
        // type is always fixed to 1 by this constructor.
        this.type = 1;
        this.expression = expression;
        this.streams = streams;
    }

    /**
     * 得到定时请求
     */
    public static DeviceTimeSaveRequest getDeviceTimeSaveRequest(int id, long feed_id, List<Object> list) {
        if(list == null || list.isEmpty()){
            return null;
        }

        ScheduleTime schedulesTime = null;
        List<DeviceTimeSaveRequest.Stream> streams = new ArrayList<>();
        for (Object o : list) {
            if(o == null) {
                continue;
            }
            if (o instanceof StreamSetting) {
                StreamSetting streamSetting = (StreamSetting) o;

                // Settings with an empty value are skipped, so they never reach the request.
                if (!TextUtils.isEmpty(streamSetting.streamValue)) {
                    streams.add(new DeviceTimeSaveRequest.Stream(streamSetting.streamId, streamSetting.streamValue));
                }

            } else if(o instanceof ScheduleTime){
                schedulesTime = (ScheduleTime) o;
                // Scanning stops at the first ScheduleTime, so any StreamSetting placed after it
                // in the list is ignored.
                break;
            }
        }

        if(schedulesTime == null || streams.isEmpty()){
            return null;
        }

        String days = null;
        // Collects the enabled day numbers 1 to 7 in ascending order as a comma-separated string.
        // For example, days 1, 3 and 5 enabled give "1,3,5".
        for (int i = 1; i < 8; i++) {
            if (schedulesTime.isDayEnabled(i)) {
                if(TextUtils.isEmpty(days)){
                    days = String.valueOf(i);
                } else {
                    days +=  "," + String.valueOf(i);
                }
            }
        }

        if(TextUtils.isEmpty(days)) {
            return null;
        }
        // With minute 30, hour 7 and days "1,3", the expression is "* 30 7 ? * 1,3": minute comes
        // before hour.
        String expression = "* " + String.valueOf(schedulesTime.minute) + " " + String.valueOf(schedulesTime.hour) + " ? * " + days;
        // A disabled schedule is still saved, but with STATE_STOP instead of STATE_START.
        int state = schedulesTime.enabled ? STATE_START : STATE_STOP;
        return new DeviceTimeSaveRequest(id, feed_id, state, expression, streams);
    }

    public static class Stream{
        public Stream(String stream_id, String value) {
            this.stream_id = stream_id;
            this.value = value;
        }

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

    @Override
    public String toString() {
        return "DeviceTimeSaveRequest{" +
                "id=" + id +
                ", feed_id=" + feed_id +
                ", type=" + type +
                ", state=" + state +
                ", expression='" + expression + '\'' +
                ", streams=" + streams +
                '}';
    }
}
