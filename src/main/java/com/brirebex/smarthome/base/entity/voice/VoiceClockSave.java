/*
 * Carries the same alarm fields as VoiceClockItem plus an integer type. Only the public fields and
 * a toString are shown here.
 */
package com.brirebex.smarthome.base.entity.voice;

public class VoiceClockSave {

    public int type;
    public int id;
    public String cron;
    public String mark;
    public int open;
    public String bell;
    public int source;
    public int function;

    @Override
    public String toString() {
        return "VoiceClockSave{" +
                "type=" + type +
                ", id=" + id +
                ", cron='" + cron + '\'' +
                ", mark='" + mark + '\'' +
                ", open=" + open +
                ", bell='" + bell + '\'' +
                ", source=" + source +
                ", function=" + function +
                '}';
    }
}
