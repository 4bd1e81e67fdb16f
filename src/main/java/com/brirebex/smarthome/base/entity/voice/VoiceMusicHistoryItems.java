/*
 * Play history reported by the device, a list of VoiceMusicItem, the same shape as the favourites
 * list.
 */
package com.brirebex.smarthome.base.entity.voice;

import java.util.List;

/**
 * 描述:设备上报的播放历史
 */
public class VoiceMusicHistoryItems {

    public List<VoiceMusicItem> lists;

    @Override
    public String toString() {
        return "VoiceMusicHistoryItems{" +
                "lists=" + lists +
                '}';
    }
}
