/*
 * Holds one voice message whose type decides which payload is filled: each factory sets type, time
 * and either text or url, leaving the other null.
 */
package com.brirebex.smarthome.base.model;

import com.brirebex.smarthome.base.entity.User;

/**
 * 描述:一条语音留言, type 为 TYPE_TEXT 时是文字, TYPE_URL 时是录音的url
 */
public class VoiceMsgModel {

    public int type;
    public String text;
    public String url;
    public long time;
    /** 录音时长(ms) */
    public long duration;
    /**
     * Plain mutable flag, false on creation; no method here changes it.
     */
    public boolean isPlaying;
    /** 发送人 */
    public User userInfo;

    public VoiceMsgModel() {
    }

    /**
     * Codes the two factories write; a model from the empty constructor keeps type 0, which
     * matches neither.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_URL = 2;

    public static VoiceMsgModel newTextInstance(String text, long time) {
        VoiceMsgModel model = new VoiceMsgModel();
        model.type = TYPE_TEXT;
        model.text = text;
        model.time = time;
        return model;
    }

    public static VoiceMsgModel newUrlInstance(String url, long time) {
        VoiceMsgModel model = new VoiceMsgModel();
        model.type = TYPE_URL;
        model.url = url;
        model.time = time;
        return model;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "VoiceMsgModel{" +
                "type=" + type +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", time=" + time +
                ", duration=" + duration +
                ", isPlaying=" + isPlaying +
                ", userInfo=" + userInfo +
                '}';
    }
}
