/*
 * Implements the IOTC frame, session, channel and IO-control callbacks by logging their arguments
 * at error level under one tag, and watches frame statistics for a weak connection. Every callback
 * logs only while the static logEnabled switch is on. receiveFrameInfo also updates lowBitrate,
 * which callers read through isLowBitrate. The methods are not final, so a subclass that overrides
 * receiveFrameInfo must call super to keep the flag current.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.listener;

import android.graphics.Bitmap;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

public class IotcLogListener implements IRegisterIOTCListener {

    /**
     * Being static, this one switch turns logging on or off for every instance at once, and it
     * never affects the lowBitrate update.
     */
    public static boolean logEnabled = true;

    private boolean lowBitrate = false;

    /**
     * The flag reflects only the most recent frame report, and it is false until the first report
     * arrives.
     */
    public final boolean isLowBitrate() {
        return lowBitrate;
    }

    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
        if (logEnabled) {
            Log.e("IOTCamera", "IOTCListener.receiveFrameData#\tavChannel=" + sessionChannel);
        }
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf,
                                              boolean isIframe, int codecId) {
        if (logEnabled) {
            // A null frame-info buffer is logged as length 0. The frame bytes themselves are never
            // printed, only their length.
            Log.e("IOTCamera", "IOTCListener.receiveFrameDataForMediaCodec#" +
                    "avChannel=" + sessionChannel + "#" +
                    "buf,length=" + length + "#" +
                    "pFrmNo=" + pFrmNo + "#" +
                    "pFrmInfoBuf=" + (pFrmInfoBuf != null ? pFrmInfoBuf.length : 0));
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        if (logEnabled) {
            Log.e("IOTCamera", "IOTCListener.receiveFrameInfo \t sessionChannel = [" + sessionChannel + "], bitRate = [" + bitRate + "], frameRate = [" + frameRate + "], onlineNm = [" + onlineNm + "], frameCount = [" + frameCount + "], incompleteFrameCount = [" + incompleteFrameCount + "]");
        }

        //码率不超过5且帧率低于5时，认为当前网络不佳
        if (bitRate <= 5 && frameRate < 5) {
            // Both conditions must hold. For example, bitRate 3 with frameRate 4 sets the flag,
            // while bitRate 3 with frameRate 5, or bitRate 6 with frameRate 1, clears it.
            lowBitrate = true;
        } else {
            lowBitrate = false;
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        if (logEnabled) {
            Log.e("IOTCamera", "IOTCListener.receiveSessionInfo#resultCode=" + resultCode);
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
        if (logEnabled) {
            Log.e("IOTCamera", "IOTCListener.receiveChannelInfo#avChannel=" + sessionChannel + "#resultCode=" + resultCode);
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        if (logEnabled) {
            Log.e("IOTCamera", "IOTCListener.receiveIOCtrlData#avIOCtrlMsgType=" + avIOCtrlMsgType);
        }
    }

}
