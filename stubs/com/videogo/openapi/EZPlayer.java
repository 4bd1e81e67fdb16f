package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): a player of one camera. Live view,
 * playback and talk open a session on the EZVIZ cloud (its stand-in), off the calling thread, and
 * report to the handler with the SDK's messages (success, or failure with the cloud's ErrorInfo).
 * While a stream plays, a capture gives a frame and a local record writes its file.
 */
public class EZPlayer {
    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private volatile boolean live, playback, sound;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /** Calls the cloud off the calling thread; then the success or failure message. */
    private boolean session(int success, int failure, Runnable onSuccess, String path, String... keyValues) {
        final Handler h = handler;
        new Thread(() -> {
            try {
                EZOpenSDK.getInstance().call(path, keyValues);
                if (onSuccess != null) onSuccess.run();
                if (h != null && success != 0) h.sendEmptyMessage(success);
            } catch (BaseException e) {
                if (h != null && failure != 0) h.sendMessage(h.obtainMessage(failure, new ErrorInfo(e.getErrorCode(), e.getMessage())));
            }
        }, "ezplayer").start();
        return true;
    }

    private String code() {
        return verifyCode == null ? "" : verifyCode;
    }

    public boolean startRealPlay() {
        return session(EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS, EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL,
                () -> live = true, "/api/lapp/live/stream", "deviceSerial", deviceSerial, "channelNo", String.valueOf(cameraNo), "verifyCode", code());
    }

    public boolean stopRealPlay() {
        if (live) {
            live = false;
            session(0, 0, null, "/api/lapp/live/stream", "deviceSerial", deviceSerial, "channelNo", String.valueOf(cameraNo), "verifyCode", code(), "stop", "1");
        }
        return true;
    }

    public boolean startPlayback(EZCloudRecordFile file) {
        return session(EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS, EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL,
                () -> playback = true, "/api/lapp/playback/stream", "deviceSerial", deviceSerial, "fileId", file.getFileId(), "verifyCode", code());
    }

    public boolean stopPlayback() {
        playback = false;
        return true;
    }

    /**
     * Pauses nothing in this stub; it only reports whether playback is on, where the SDK pauses
     * the stream.
     */
    public boolean pausePlayback() {
        return playback;
    }

    public boolean resumePlayback() {
        return playback;
    }

    public boolean openSound() {
        sound = live || playback;
        return sound;
    }

    public boolean closeSound() {
        sound = false;
        return true;
    }

    /** A frame of the playing stream, or null when nothing plays. */
    public Bitmap capturePicture() {
        if (!live && !playback) return null;
        // This stub returns a blank 640x360 dark grey bitmap, not a picture taken from the stream
        // as the SDK does.
        Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        return frame;
    }

    public boolean startLocalRecordWithFile(String path) {
        if (!live) return false;
        // This stub only creates an empty file, or keeps an existing one; unlike the SDK, no video
        // is ever recorded into it.
        try {
            File file = new File(path);
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public boolean stopLocalRecord() {
        return true;
    }

    public boolean startVoiceTalk() {
        return session(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS, EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL,
                null, "/api/lapp/live/talk", "deviceSerial", deviceSerial, "enable", "1");
    }

    public boolean stopVoiceTalk() {
        return session(0, 0, null, "/api/lapp/live/talk", "deviceSerial", deviceSerial, "enable", "0");
    }

    /**
     * Empty in this stub; the SDK zooms the shown image to the given region here.
     */
    public void setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws com.videogo.exception.BaseException {
    }

    public boolean release() {
        stopRealPlay();
        handler = null;
        surfaceHolder = null;
        return true;
    }
}
