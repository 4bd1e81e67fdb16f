/*
 * Favourite songs reported by the device, each a VoiceMusicItem with its id, name and time.
 */
package com.brirebex.smarthome.base.entity.voice;

import java.util.List;

/**
 * 描述:设备上报的收藏歌曲列表
 */
public class VoiceMusicCollectItems {

    public List<VoiceMusicItem> lists;

    @Override
    public String toString() {
        return "VoiceMusicCollectItems{" +
                "lists=" + lists +
                '}';
    }
}
