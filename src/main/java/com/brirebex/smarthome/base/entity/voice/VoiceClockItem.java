/*
 * Serializable record of one alarm as stored for the device. VoiceClockInfo reads its cron
 * expression, its mark label and its open flag, where only 1 counts as enabled; the remaining
 * fields are only stored here and printed by toString.
 */
package com.brirebex.smarthome.base.entity.voice;

import java.io.Serializable;

public class VoiceClockItem implements Serializable{

    public int id;
    public String cron;
    public String mark;
    /**
     * VoiceClockInfo treats 1 as on and any other value as off.
     */
    public int open;
    public String bell;
    public int source;
    public int function;

    public VoiceClockItem(int id, String cron, String mark, int open, String bell, int source, int function) {
        this.id = id;
        this.cron = cron;
        this.mark = mark;
        this.open = open;
        this.bell = bell;
        this.source = source;
        this.function = function;
    }

    @Override
    public String toString() {
        return "VoiceClockItem{" +
                "id=" + id +
                ", cron='" + cron + '\'' +
                ", mark='" + mark + '\'' +
                ", open=" + open +
                ", bell='" + bell + '\'' +
                ", source=" + source +
                ", function=" + function +
                '}';
    }
}
