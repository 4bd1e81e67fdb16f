package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.MusicPadSceneConfFragment;

/**
 * Implemented by MusicPadComponentImpl; injects the screen's members.
 */
public interface MusicPadComponent {
    void inject(MusicPadFragment musicPadFragment);
    void inject(MusicPadSceneConfFragment fragment);
}
