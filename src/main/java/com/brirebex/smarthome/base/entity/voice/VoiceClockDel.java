/*
 * Value for the ctrl data stream that deletes the alarm clock with the given id.
 */
package com.brirebex.smarthome.base.entity.voice;

/**
 * 描述:删除闹钟(ctrl 数据流的值)
 */
public class VoiceClockDel {

    public int id;

    @Override
    public String toString() {
        return "VoiceClockDel{" +
                "id=" + id +
                '}';
    }
}
