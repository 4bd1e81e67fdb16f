/*
 * Recording source options; only MIC exists.
 */
package com.brirebex.smarthome.wifiapp.voicemsg.audioconfig;

/**
 * 录音的声音来源
 */
public enum AudioSource {
    MIC
}
