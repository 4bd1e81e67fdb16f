/*
 * The play-screen component offers one operation: injecting a MusicPadPlayActivity.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

public interface MusicPadPlayComponent {

    /** 注入到 MusicPadPlayActivity 中 */
    public void injectMusicPadPlayActivity(MusicPadPlayActivity musicPadPlayActivity);
}
