/*
 * Declares a single inject method that takes a VoiceFragment and returns nothing.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

public interface VoiceComponent {
    void inject(VoiceFragment voiceFragment);
}
