/*
 * Lists the commands a music tablet accepts: start, play, next, previous, pause, exit, timed play,
 * mode change, volume change and current-song query. Each is an enum constant that exposes fixed
 * metadata through ControllableStream. Every constant passes null for keyValue, and the
 * constructor never sets operation, so both keyvalue and getControlMode return null. isControl is
 * fixed to true instead of being read from control.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;

import java.util.Map;

/**
 * 音乐控制器
 *
 */

public enum  MusicControl implements ControllableStream {

    /**
     * START_MUSIC is the only constant with an empty keyType; all the others use "string".
     */
    START_MUSIC("标准", "start_music", "启动音乐播放器", "", "", "1", "", null),//启动音乐播放器
    PLAY_MUSIC("标准", "play_music", "播放", "", "", "1", "string", null),//播放
    NEXT_MUSIC("标准", "next_music", "下一首", "", "", "1","string", null),//下一首
    PREVIOUS_MUSIC("标准", "previous_music", "上一首", "", "", "1", "string", null),//上一首
    PAUSE_MUSIC("标准", "pause_music", "暂停", "", "", "1", "string", null),//暂停
    EXIT_MUSIC("标准", "exit_music", "退出", "", "", "1","string", null),//退出
    PLAY_MUSIC_TIME("标准", "play_time_music", "播放指定音乐指定时间", "", "", "1","string", null),//播放指定
    CHANGE_MODE("标准", "change_mode", "音乐播放模式调节", "", "", "1","string", null),//音乐播放模式调节
    CHANGE_VOICE("标准", "change_voice", "音量改变", "", "", "1","string", null),//音量改变
    GET_SONG("标准", "get_song", "获取当前正在播放的音乐", "", "", "1","string", null),//获取当前正在播放的音乐
    ;


    public String streamType;
    public String streamId;
    public String streamName;
    public String unitName;
    public String unitIcon;
    public String control;
    public Map<String, String> keyValue;
    public String keyType;
    public ControlMode operation;
    public String title = "音乐平板";

    /**
     * The eight-argument constructor takes no ControlMode, so operation stays at its default null.
     */
    MusicControl(String streamType, String streamId, String streamName, String unitName, String unitIcon, String control, String keyType, Map<String, String> keyValue) {

        this.streamType = streamType;
        this.streamId = streamId;
        this.streamName = streamName;
        this.unitName = unitName;
        this.unitIcon = unitIcon;
        this.control = control;
        this.keyType = keyType;
        this.keyValue = keyValue;

    }

    @Override
    public final String title() {
        return title;
    }

    @Override
    public final String streamtype() {
        return streamType;
    }

    @Override
    public final String streamid() {
        return streamId;
    }

    @Override
    public final String streamname() {
        return streamName;
    }

    @Override
    public final String unitname() {
        return unitName;
    }

    @Override
    public final String uniticon() {
        return unitIcon;
    }

    @Override
    public final String control() {
        return control;
    }

    @Override
    public final boolean isControl() {
        // This returns true whatever control holds. Every constant passes "1", so the result
        // matches the "1".equals(control) test used by the sibling enums.
        return true;
    }

    @Override
    public final String keytype() {
        return keyType;
    }

    @Override
    public final Map<String, String> keyvalue() {
        // This is null for every constant, so callers must guard before iterating the map.
        return keyValue;
    }

    @Override
    public final ControlMode getControlMode() {
        return operation;
    }

}
