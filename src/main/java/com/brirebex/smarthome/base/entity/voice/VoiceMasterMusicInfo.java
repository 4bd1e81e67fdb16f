/*
 * A song reported by the device: the long id musicitemid and the song name, both printed by
 * toString.
 */
package com.brirebex.smarthome.base.entity.voice;

/**
 * 描述:设备上报的歌曲
 */
public class VoiceMasterMusicInfo {

    public long musicitemid;
    public String songname;

    @Override
    public String toString() {
        return "VoiceMasterMusicInfo{" +
                "musicitemid=" + musicitemid +
                ", songname='" + songname + '\'' +
                '}';
    }
}
