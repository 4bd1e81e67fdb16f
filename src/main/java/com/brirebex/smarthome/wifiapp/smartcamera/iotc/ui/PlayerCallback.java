/*
 * Reacts to session events on behalf of the play fragment by reading and writing its
 * package-visible views and fields directly. A disconnect puts the camera action's P2P view back
 * into the fragment's video layout, and a screenshot is shown in the hover image. Intent messages
 * are routed by an integer type: they start audio playback, send a start broadcast, or hide the
 * loading views and size the video. Messages are dropped only while the fragment is paused and not
 * resumed.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui;

import android.content.Intent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.brirebex.smarthome.wifiapp.smartcamera.alert.VideoAlertManager;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraAction;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeSession;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;

final class PlayerCallback implements YooseeSession.SessionListener {
    final SimplePlayFragment fragment;
    final YooseeCameraAction cameraAction;

    PlayerCallback(SimplePlayFragment fragment, YooseeCameraAction cameraAction) {
        this.fragment = fragment;
        this.cameraAction = cameraAction;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {
        P2PView mView = cameraAction.getP2PView();
        // Index 0 makes the view the first child, so the layout's other children draw over it.
        fragment.videoLayout.addView(SimplePlayFragment.detachView(mView), 0);
    }

    @Override
    public void onScreenshot(File file) {
        // The isAdded check protects getActivity, which the image loader uses as its context. No
        // disk cache is used, so each screenshot file is read again instead of being served from a
        // disk copy.
        if (fragment.hoverImage != null && fragment.isAdded()) {
            Glide.with(fragment.getActivity())
                    .fromFile()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(file)
                    .centerCrop()
                    .crossFade(200)
                    .into(fragment.hoverImage);
        }
    }

    @Override
    public void onMessage(Intent intent) {
        if(intent == null) {
            return;
        }
        // This blocks handling only when isOnPause is true and isOnResume is false. A fragment
        // with both flags set still handles messages.
        if(!fragment.isOnPause || fragment.isOnResume) {
            P2PHandler handler = P2PHandler.getInstance();
            // A missing extra reads as -1, and like 0 or any value above 3 it changes nothing.
            int type = intent.getIntExtra("yoosee_type", -1);
            if (type == 0) {

            } else if (type == 1) {
                // Indexes 0 and 1 set the static type and scale, which all P2PView instances
                // share. Audio and playback are started only after both are set.
                int[] spss = intent.getIntArrayExtra("type_state");

                P2PView.type = spss[0];
                P2PView.scale = spss[1];

                handler.openAudioAndStartPlaying(1);
            } else if (type == 2) {

                cameraAction.getP2PView().sendStartBrod();

            } else if (type == 3) {
                if (fragment.progressBar != null) {
                    fragment.progressBar.setVisibility(View.GONE);
                }
                if (fragment.hoverImage != null) {
                    fragment.hoverImage.setVisibility(View.GONE);
                }
                // Type 3 hides the loading overlays before resizing.
                P2PView pv = cameraAction.getP2PView();

                //************************************
                //  Change video height when alarm call in
                //************************************
                VideoAlertManager videoAlertManager = VideoAlertManager.getInstance();
                final String cameraId = fragment.cameraModel.getDevUid();
                // For the alert manager's current device, the alert root and the P2P view both
                // take the root's width and a height that keeps the device's aspect ratio.
                if (videoAlertManager.isCurrentDevice(cameraId)) {

                    pv.halfScreen();
                    int devWidth = pv.getmWidth();
                    int devHeight = pv.getmHeight();
                    RelativeLayout rootView = videoAlertManager.getRootLayout();
                    ViewGroup.LayoutParams videoAlarmLayout = rootView.getLayoutParams();
                    // The product is computed in int before dividing in float. Example: root width
                    // 1080 and a 1920x1080 device give 1166400 / 1920 = 607.5, which truncates to
                    // 607.
                    videoAlarmLayout.height = (int) ((float) (videoAlarmLayout.width * devHeight) / devWidth);
                    ViewGroup.LayoutParams p2pLayoutParams = pv.getLayoutParams();
                    p2pLayoutParams.width = videoAlarmLayout.width;
                    p2pLayoutParams.height = videoAlarmLayout.height;
                    pv.setLayoutParams(p2pLayoutParams);
                    rootView.setLayoutParams(videoAlarmLayout);

                    // The media player gets the same final size as both layouts.
                    MediaPlayer.ChangeScreenSize(videoAlarmLayout.width, videoAlarmLayout.height, 0);


                } else {
                    // For any other device, only the fragment's video layout changes, to the view
                    // height after halfScreen, which is also kept in videoHeight.
                    pv.halfScreen();
                    fragment.videoHeight = pv.getmHeight();
                    ViewGroup.LayoutParams videoLP = fragment.videoLayout.getLayoutParams();
                    videoLP.height = fragment.videoHeight;
                    fragment.videoLayout.setLayoutParams(videoLP);
                }

            }
        }
    }
}
