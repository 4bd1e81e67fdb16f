package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the TUTK IOTC SDK camera session (the native IOTC/AV libraries are not available here).
 * No device can be reached: connect() reports "connecting" and then "connect failed" (8) to the
 * registered listeners, the same way the SDK reports an unreachable camera; the session id stays -1.
 */
public class Camera {

    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_CONNECT_FAILED = 8;

    public static int view_Width;
    public static int view_Height;
    public static int nFlow_total_FPS_count;
    public static int nFlow_total_FPS_count_noClear;

    public final List<IRegisterIOTCListener> mIOTCListeners = Collections.synchronizedList(new ArrayList<IRegisterIOTCListener>());
    public final Object mWaitObjectForConnected = new Object();
    public CameraListener mCameraListener;
    public String mDevUID;
    public int tempAvClient = -1;
    public boolean bResend;
    public boolean mEnableDither;
    public boolean The_first_lock;
    public boolean mIsSnapShot;
    public Bitmap mCurrentFrame;
    public boolean isRecording;
    public boolean recording_received_iframe;
    public int codec_ID_for_recording;
    public long lastRemoteTimestamp = -1L;
    public static int nCodecId_temp;
    public int nRecvFrmPreSec;
    public int nDispFrmPreSec;

    private volatile int mSID = -1;

    public static int init() {
        return 0;
    }

    public static int uninit() {
        return 0;
    }

    public static st_LanSearchInfo[] SearchLAN() {
        return new st_LanSearchInfo[0];
    }

    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        return 1;
    }

    public int getMSID() {
        return mSID;
    }

    public int getRecvFrmPreSec() {
        return nRecvFrmPreSec;
    }

    public void SetCameraListener(CameraListener listener) {
        mCameraListener = listener;
    }

    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        if (listener == null || mIOTCListeners.contains(listener)) {
            return false;
        }
        return mIOTCListeners.add(listener);
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return mIOTCListeners.remove(listener);
    }

    public void connect(String uid) {
        mDevUID = uid;
        final Camera camera = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifySession(camera, CONNECTION_STATE_CONNECTING);
                notifySession(camera, CONNECTION_STATE_CONNECT_FAILED);
            }
        }).start();
    }

    public void connect(String uid, String password) {
        connect(uid);
    }

    private void notifySession(Camera camera, int state) {
        List<IRegisterIOTCListener> listeners;
        synchronized (mIOTCListeners) {
            listeners = new ArrayList<>(mIOTCListeners);
        }
        for (IRegisterIOTCListener listener : listeners) {
            if (listener != null) {
                listener.receiveSessionInfo(camera, state);
            }
        }
    }

    public void disconnect() {
        mSID = -1;
        tempAvClient = -1;
    }

    public boolean isSessionConnected() {
        return mSID >= 0;
    }

    public boolean isChannelConnected(int channel) {
        return false;
    }

    public long getChannelServiceType(int channel) {
        return 0L;
    }

    /** Starts the AV channel; without a session the channel reports "failed" (8). */
    public void start(int channel, String viewAccount, String viewPassword) {
        List<IRegisterIOTCListener> listeners;
        synchronized (mIOTCListeners) {
            listeners = new ArrayList<>(mIOTCListeners);
        }
        for (IRegisterIOTCListener listener : listeners) {
            if (listener != null) {
                listener.receiveChannelInfo(this, channel, CONNECTION_STATE_CONNECT_FAILED);
            }
        }
    }

    public void stop(int channel) {
    }

    public void sendIOCtrl(int channel, int type, byte[] data) {
    }

    public void startShow(int channel, boolean avNoClearBuf, boolean runSoftwareDecode) {
    }

    public void stopShow(int channel) {
    }

    public void startListening(int channel, boolean recordAudio) {
    }

    public void stopListening(int channel) {
    }

    public void startSpeaking(int channel) {
    }

    public void stopSpeaking(int channel) {
    }

    public boolean startRecording(String path) {
        return false;
    }

    public boolean stopRecording() {
        isRecording = false;
        return true;
    }

    public void recordVideoFrame(byte[] data, int offset, int size, int duration) {
    }

    public void setSnapshot(Context context, String path) {
        mIsSnapShot = true;
    }

    public boolean saveImage(Bitmap bitmap) {
        return false;
    }
}
