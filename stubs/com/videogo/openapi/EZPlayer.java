package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.widget.CustomRect;

/**
 * Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): a player of one camera. The stream cannot be reached here: starting live view or playback
 * sends the SDK's failure message (with an ErrorInfo) to the handler; capture and recording fail.
 */
public class EZPlayer {
    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;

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

    private boolean sendFailure(int what) {
        Handler h = handler;
        if (h == null) {
            return false;
        }
        Message msg = Message.obtain(h, what, new ErrorInfo(BaseException.ERROR_NETWORK, "EZVIZ cloud not reachable"));
        h.sendMessage(msg);
        return true;
    }

    public boolean startRealPlay() {
        return sendFailure(EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL);
    }

    public boolean stopRealPlay() {
        return true;
    }

    public boolean startPlayback(EZCloudRecordFile file) {
        return sendFailure(EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL);
    }

    public boolean stopPlayback() {
        return true;
    }

    public boolean pausePlayback() {
        return false;
    }

    public boolean resumePlayback() {
        return false;
    }

    public boolean openSound() {
        return false;
    }

    public boolean closeSound() {
        return true;
    }

    public Bitmap capturePicture() {
        return null;
    }

    public boolean startLocalRecordWithFile(String path) {
        return false;
    }

    public boolean stopLocalRecord() {
        return true;
    }

    public boolean startVoiceTalk() {
        return false;
    }

    public boolean stopVoiceTalk() {
        return true;
    }

    public void setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws com.videogo.exception.BaseException {
    }

    public boolean release() {
        handler = null;
        surfaceHolder = null;
        return true;
    }
}
