/*
 * Recording channel options; only STEREO exists.
 */
package com.brirebex.smarthome.wifiapp.voicemsg.audioconfig;

/**
 * 录音的声道
 */
public enum AudioChannel {
    STEREO
}
