package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

/**
 * One question and answer of the voice board's speech history. type is the answer's kind
 * (1-4 clock, 5 music).
 */
public class VoiceHistoryItem {

    private String question;
    private String answer;
    private int type;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public int getType() {
        return type;
    }
}
