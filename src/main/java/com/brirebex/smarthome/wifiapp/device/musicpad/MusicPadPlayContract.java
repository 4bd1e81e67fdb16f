package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

/**
 * 音乐
 *
 */
public final class MusicPadPlayContract {

    public interface MusicPadPlayView extends DeviceContract.View {

        /**
         * The presenter calls this after a play command reports success.
         */
        void refreshPlayState();
    }

    /**
     * 1,播放,音乐的id   PLAY_MUSIC
     * 2,播放，并且跳到对应位置    PLAY_MUSIC + PLAY_MUSIC_TIME
     * 3,下一曲  NEXT_MUSIC
     * 4,上一曲 PREVIOUS_MUSIC
     * 5,暂停  PAUSE_MUSIC
     * 6,改变播放模式		CHANGE_MODE
     * 7,改变音量 CHANGE_VOICE
     * 8,获取歌曲标题 GET_SONG
     */
    public interface MusicPadPlayPresenter extends DeviceContract.Presenter {

    }
}
