/*
 * A key/value pair set only through setters; nothing in this class reads the fields back.
 */
package com.brirebex.smarthome.wifiapp.voiceplay;

/**
 * 语音播报命令内容：key 为播报条目，value 为编辑的文字；以 Gson 转成命令值发出。
 */
public class VoicePlayEntity {

    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
