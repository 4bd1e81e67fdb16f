/*
 * Plain mutable holder for one song's metadata and playback state: name, singer, play URL,
 * duration and current position, state, mode, volume, and two more int values. Accessors store and
 * return values unchanged with no validation, so callers keep any range rules. Unset numbers read
 * as 0 and unset strings as null.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

public class SongPlayInfo {
    private String songName;
    private String singerName;
    private String playUrl;
    /**
     * Duration and position are plain longs; this class sets no unit or bound, and it does not
     * keep position within duration.
     */
    private long playDuration;
    private long playCurrentPosition;
    /**
     * These ints are stored exactly as given; no codes or ranges for them are defined in this
     * class.
     */
    private int playState;
    private int playMode;
    private int playVolume;
    private int function;
    private int collect;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public long getPlayCurrentPosition() {
        return playCurrentPosition;
    }

    public void setPlayCurrentPosition(long playCurrentPosition) {
        this.playCurrentPosition = playCurrentPosition;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getPlayVolume() {
        return playVolume;
    }

    public void setPlayVolume(int playVolume) {
        this.playVolume = playVolume;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }
}
