/*
 * Current song reported by the device: id, name and time, plus collect and play flags, where 0
 * means not favourited or not playing.
 */
package com.brirebex.smarthome.base.entity.voice;

/**
 * 描述:设备上报的当前歌曲, collect/play 为 0 表示未收藏/未播放
 */
public class VoiceMusicCurItem {

    public int id;
    public String name;
    public String time;
    public int collect;
    public int play;

    @Override
    public String toString() {
        return "VoiceMusicCurItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", collect=" + collect +
                ", play=" + play +
                '}';
    }
}
