/*
 * One song in the favourites or history list; its id is an int, while VoiceMasterMusicInfo uses a
 * long.
 */
package com.brirebex.smarthome.base.entity.voice;

/**
 * 描述:收藏/历史中的一首歌
 */
public class VoiceMusicItem {

    public int id;
    public String name;
    public String time;

    @Override
    public String toString() {
        return "VoiceMusicItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
