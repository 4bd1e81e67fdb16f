package com.brirebex.smarthome.base.model;

/**
 * 描述:本地缓存的音乐面板歌曲(MusicTable 的一行)
 */
public class MusicItem {

    public String title_key;
    public String title;
    public int size;
    public int id;
    public long duration;
    /** 所属设备的uuid */
    public String uuid;

    public MusicItem() {
    }

    public MusicItem(String title_key, String title, int size, int id, long duration, String uuid) {
        this.title_key = title_key;
        this.title = title;
        this.size = size;
        this.id = id;
        this.duration = duration;
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "MusicItem{" +
                "title_key='" + title_key + '\'' +
                ", title='" + title + '\'' +
                ", size=" + size +
                ", id=" + id +
                ", duration=" + duration +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
