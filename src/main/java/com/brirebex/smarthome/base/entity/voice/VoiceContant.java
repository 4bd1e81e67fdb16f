/*
 * String constants that name the stream ids used with a voice device. They are grouped as alarm
 * clock list, edit and delete; music list, current song, favourites, history and control; Wi-Fi
 * hotspot listing and connecting; and reboot, infrared setting, update and cache clearing.
 */
package com.brirebex.smarthome.base.entity.voice;

public class VoiceContant {

    public static final String STREAM_VOICE_ALARM = "stream_voice_alarm";

    //时钟
    public static final String STREAM_ID_GET_CLOCK_LIST = "get_clock_list";//获取闹钟列表
    public static final String STREAM_ID_EDIT_CLOCK = "edit_clock";//编辑
    public static final String STREAM_ID_DEL_CLOCK = "del_clock";//删除
    public static final String STREAM_ID_CLOCK_LIST = "clock_list";//闹钟列表

    public static final String STREAM_ID_COLORLIGHTENABLE = "colorlightenable";

    //音乐
    public static final String STREAM_ID_FETCHMUSICLIST = "fetchmusiclist1";
    public static final String STREAM_ID_CUR_MUSIC = "cur_music";//当前播放的歌曲
    public static final String STREAM_ID_MUSIC_COLLECT_LIST = "music_collect_list";//收藏列表
    public static final String STREAM_ID_MUSIC_HISTORY_LIST = "music_history_list";//历史列表
    public static final String STREAM_ID_CTRL_MUSIC = "ctrl_music";//app操作音乐用的


    //wifi热点
    public static final String STREAM_ID_FETCHWIFILIST1 = "fetchwifilist1";
    public static final String STREAM_ID_CONNECTWIFI1 = "connectwifi1";

    //重启
    public static final String STREAM_ID_REBOOT1 = "reboot1";
    //设置红外，更新,清除缓存
    public static final String STREAM_ID_SETIEC = "setirc1";
    public static final String STREAM_ID_UPDATA = "updata1";
    public static final String STREAM_ID_CLEANCACHE = "cleancache";
}
