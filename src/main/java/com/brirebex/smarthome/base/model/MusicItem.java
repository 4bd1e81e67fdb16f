/*
 * Mutable record for one song: public fields, two constructors and two getters, with no
 * validation, so any field may be null or zero.
 */
package com.brirebex.smarthome.base.model;

/**
 * 描述:一首歌: 音乐面板的本地缓存(MusicTable 的一行), 也是语音中控上报的歌曲(songName/singerName)
 */
public class MusicItem {

    public String title_key;
    public String title;
    /**
     * Units of size and duration are not fixed here; values are stored as given.
     */
    public int size;
    public int id;
    public long duration;
    /** 所属设备的uuid */
    public String uuid;
    public String songName;
    /** 多个歌手以逗号分隔 */
    public String singerName;

    public MusicItem() {
    }

    /**
     * Fills the cache columns only; songName and singerName stay null here and are set through the
     * public fields, which the two getters then return.
     */
    public MusicItem(String title_key, String title, int size, int id, long duration, String uuid) {
        this.title_key = title_key;
        this.title = title;
        this.size = size;
        this.id = id;
        this.duration = duration;
        this.uuid = uuid;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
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
                ", songName='" + songName + '\'' +
                ", singerName='" + singerName + '\'' +
                '}';
    }
}
