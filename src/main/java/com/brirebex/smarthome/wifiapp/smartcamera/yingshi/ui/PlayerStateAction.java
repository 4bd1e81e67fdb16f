/*
 * Handles play-button clicks from CameraPlayFragment: hides the button through RxView, then
 * restarts playback when the player is still set.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui;

import rx.functions.Action1;

/**
 * 点击播放按钮后隐藏按钮并重新播放
 */
final class PlayerStateAction implements Action1 {
    final CameraPlayFragment fragment;

    PlayerStateAction(CameraPlayFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void call(Object o) {
        com.jakewharton.rxbinding.view.RxView.visibility(fragment.playButton).call(Boolean.FALSE);

        //进行播放
        if (fragment.playerController != null)
            fragment.playerController.restartPlay();
    }
}
