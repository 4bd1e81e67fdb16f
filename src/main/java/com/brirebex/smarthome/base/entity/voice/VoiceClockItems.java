/*
 * Alarm clock list reported by the device, held in lists as VoiceClockItem entries.
 */
package com.brirebex.smarthome.base.entity.voice;

import java.util.List;

/**
 * 描述:设备上报的闹钟列表
 */
public class VoiceClockItems {

    public List<VoiceClockItem> lists;

    @Override
    public String toString() {
        return "VoiceClockItems{" +
                "lists=" + lists +
                '}';
    }
}
