package com.brirebex.smarthome.wifiapp.voicemsg.audioconfig;

/**
 * Different supported sample rates of audio hardware.
 */
public enum SampleRate {

    /**
     * 48 000 Hz
     */
    HZ_48000,

    /**
     * 44 100 Hz
     */
    HZ_44100,

    /**
     * 32 000 Hz
     */
    HZ_32000,

    /**
     * 22 050 Hz
     */
    HZ_22050,

    /**
     * 16 000 Hz
     */
    HZ_16000,

    /**
     * 11 025 Hz
     */
    HZ_11025,

    /**
     * 8 000 Hz
     */
    HZ_8000,
}
