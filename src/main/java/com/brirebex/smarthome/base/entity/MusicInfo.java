/*
 * Song shown on the music panel, with id, title, sort key, size and duration. It also carries a
 * local isPlaying flag, and as a Serializable it can be passed between screens.
 */
package com.brirebex.smarthome.base.entity;

import java.io.Serializable;

/**
 * 描述:音乐面板的歌曲, 由设备上报的 json 解析, 也作为 Serializable 传给播放页
 */
public class MusicInfo implements Serializable {

    public int id;
    public String title;
    public String title_key;
    public int size;
    public long duration;
    /** 是否正在播放, 本地状态 */
    public boolean isPlaying;

    public MusicInfo() {
    }

    /**
     * title_key and size keep their defaults, and isPlaying starts false.
     */
    public MusicInfo(long duration, String title, int id) {
        this.duration = duration;
        this.title = title;
        this.id = id;
    }

    /**
     * Changes only local state. Nothing is sent to the device.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    @Override
    public String toString() {
        return "MusicInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", title_key='" + title_key + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                ", isPlaying=" + isPlaying +
                '}';
    }
}
