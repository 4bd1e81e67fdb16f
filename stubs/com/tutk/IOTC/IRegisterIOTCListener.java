package com.tutk.IOTC;

import android.graphics.Bitmap;

/** Stand-in for the TUTK IOTC SDK listener of session, channel, frame and IO-control events. */
public interface IRegisterIOTCListener {
    void receiveFrameData(Camera camera, int channel, Bitmap bitmap);

    void receiveFrameDataForMediaCodec(Camera camera, int channel, byte[] buf, int length, int frameNo, byte[] frameInfo,
                                       boolean isIFrame, int codecId);

    void receiveFrameInfo(Camera camera, int channel, long bitRate, int frameRate, int onlineNum, int frameCount,
                          int incompleteFrameCount);

    void receiveSessionInfo(Camera camera, int resultCode);

    void receiveChannelInfo(Camera camera, int channel, int resultCode);

    void receiveIOCtrlData(Camera camera, int channel, int type, byte[] data);
}
