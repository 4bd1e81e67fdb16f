package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

/**
 * Paging query sent as JSON in a command's value: count rows of page (from 0), and for music
 * lists also collect and type. Unset collect and type stay null and are left out of the JSON.
 */
public class VoiceGetData {

    public int count;
    public int page;
    public Integer collect;
    public Integer type;

    public VoiceGetData(int count, int page) {
        this.count = count;
        this.page = page;
    }

    public VoiceGetData(int count, int page, int collect, int type) {
        this(count, page);
        this.collect = collect;
        this.type = type;
    }
}
