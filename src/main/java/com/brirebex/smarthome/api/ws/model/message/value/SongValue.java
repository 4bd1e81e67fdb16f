/*
 * Playback state parsed from the value of the get_song data stream. It holds status, volume, mode
 * and position, plus the current track with its id, title and duration.
 */
package com.brirebex.smarthome.api.ws.model.message.value;

/**
 * 音乐弹奏台上报的播放状态(数据流 get_song 的值)
 */
public class SongValue {

    /**
     * Stream id whose value is parsed into this class. Callers match on it before parsing.
     */
    public static final String STREAM_ID = "get_song";

    /** 播放状态: 1、2 为播放中 */
    public int currentStatus;
    public int currentVolume;
    public int maxVolume;
    /** 播放模式 */
    public int mode;
    /** 播放位置, 毫秒 */
    public long position;
    /**
     * Null until filled, for example when the report has no track, so check it before reading
     * title or duration.
     */
    public TrackInfo trackInfo;

    public static class TrackInfo {
        public int id;
        public String title;
        /** 时长, 毫秒 */
        public long duration;

        @Override
        public String toString() {
            return "TrackInfo{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", duration=" + duration +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SongValue{" +
                "currentStatus=" + currentStatus +
                ", currentVolume=" + currentVolume +
                ", maxVolume=" + maxVolume +
                ", mode=" + mode +
                ", position=" + position +
                ", trackInfo=" + trackInfo +
                '}';
    }
}
