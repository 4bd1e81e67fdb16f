/*
 * Value for the ctrl_music stream: a song id, where 0 means the current song, and a type code that
 * selects the control action.
 */
package com.brirebex.smarthome.base.entity.voice;

/**
 * 描述:音乐控制(ctrl_music 数据流的值), type 为控制动作
 */
public class VoiceMusicCtrl {

    /** 歌曲id, 0 表示当前歌曲 */
    public int id;
    public int type;

    public VoiceMusicCtrl() {
    }

    public VoiceMusicCtrl(int id, int type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public String toString() {
        return "VoiceMusicCtrl{" +
                "id=" + id +
                ", type=" + type +
                '}';
    }
}
