package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.codec.avc.FFmpegDecoder;
import com.tutk.session.AvClientStartThread;
import com.tutk.session.VideoReceiveThread;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TUTK IOTC SDK camera session (the native IOTC/AV libraries are not available here).
 * It drives the camera IOTCAPIs/AVAPIs hold: connect() opens a session by UID (unknown or switched-off
 * camera: "connect failed", 8), start() runs the SDK's AvClientStartThread for a channel plus a thread
 * that sends queued IO-control requests and hands the replies to the listeners, startShow() runs the
 * SDK's VideoReceiveThread (software decoding turns H.264 frames into pictures; asked for before its
 * channel is started, as the app's show and connect tasks may run in either order, it runs once the
 * channel starts). Snapshots and recordings are written to the given files.
 */
public class Camera {

    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_CONNECT_FAILED = 8;

    public static int view_Width;
    public static int view_Height;
    public static int nFlow_total_FPS_count;
    public static int nFlow_total_FPS_count_noClear;

    public final List<IRegisterIOTCListener> mIOTCListeners = new CopyOnWriteArrayList<>();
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
    private final Map<Integer, Channel> channels = new ConcurrentHashMap<>();
    /** Channels whose show was asked for before they were started. */
    private final Set<Integer> showsWanted = new HashSet<>();
    private String snapshotPath;
    private OutputStream recording;

    /** A started AV channel and its threads. */
    private final class Channel {
        final AVChannel av;
        final AvClientStartThread starter;
        final Thread io = new Thread(this::sendAndReceive);
        VideoReceiveThread video;
        volatile boolean running = true;

        Channel(int channel, String account, String password) {
            av = new AVChannel(channel, account, password);
            starter = new AvClientStartThread(Camera.this, av);
        }

        void show() {
            if (video == null || !video.isAlive()) {
                video = new VideoReceiveThread(Camera.this, av);
                video.start();
            }
        }

        void sendAndReceive() {
            int[] type = new int[1];
            byte[] buf = new byte[1024];
            while (running) {
                int index = av.getAVIndex();
                AVChannel.IOCtrlQueue.IOCtrlSet set = index < 0 ? null : av.ioCtrlQueue.Dequeue();
                if (set != null) AVAPIs.avSendIOCtrl(index, set.type, set.data, set.data.length);
                int n = index < 0 ? -1 : AVAPIs.avRecvIOCtrl(index, type, buf, buf.length, 20);
                if (n >= 0) {
                    byte[] data = new byte[n];
                    System.arraycopy(buf, 0, data, 0, n);
                    for (IRegisterIOTCListener l : mIOTCListeners) l.receiveIOCtrlData(Camera.this, av.getChannel(), type[0], data);
                } else if (set == null) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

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
        if (mSID >= 0) {
            return;
        }
        new Thread(() -> {
            for (IRegisterIOTCListener l : mIOTCListeners) l.receiveSessionInfo(this, CONNECTION_STATE_CONNECTING);
            int sid = IOTCAPIs.IOTC_Connect_ByUID(uid);
            mSID = Math.max(sid, -1);
            for (IRegisterIOTCListener l : mIOTCListeners) {
                l.receiveSessionInfo(this, sid >= 0 ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_CONNECT_FAILED);
            }
            synchronized (mWaitObjectForConnected) {
                mWaitObjectForConnected.notifyAll();
            }
        }).start();
    }

    public void connect(String uid, String password) {
        connect(uid);
    }

    public void disconnect() {
        for (Integer channel : channels.keySet()) {
            stop(channel);
        }
        IOTCAPIs.IOTC_Session_Close(mSID);
        mSID = -1;
        tempAvClient = -1;
    }

    public boolean isSessionConnected() {
        return mSID >= 0;
    }

    public boolean isChannelConnected(int channel) {
        Channel c = channels.get(channel);
        return mSID >= 0 && c != null && c.av.getAVIndex() >= 0;
    }

    public long getChannelServiceType(int channel) {
        Channel c = channels.get(channel);
        return c == null ? 0L : c.av.getServiceType();
    }

    /** Starts the AV channel (again, when an earlier start has ended without a client). */
    public void start(int channel, String viewAccount, String viewPassword) {
        Channel old = channels.get(channel);
        if (old != null && (old.av.getAVIndex() >= 0 || old.starter.isAlive())) {
            return;
        }
        stop(channel);
        Channel c = new Channel(channel, viewAccount, viewPassword);
        synchronized (showsWanted) {
            channels.put(channel, c);
            if (showsWanted.remove(channel)) c.show();
        }
        c.starter.start();
        c.io.start();
    }

    public void stop(int channel) {
        Channel c = channels.remove(channel);
        if (c == null) {
            return;
        }
        c.running = false;
        c.starter.cancel();
        if (c.video != null) {
            c.video.stopThread();
        }
        AVAPIs.avClientStop(c.av.getAVIndex());
        c.av.setAVIndex(-1);
    }

    public void sendIOCtrl(int channel, int type, byte[] data) {
        Channel c = channels.get(channel);
        if (c != null) {
            c.av.ioCtrlQueue.Enqueue(c.av.getAVIndex(), type, data);
        }
    }

    public void startShow(int channel, boolean avNoClearBuf, boolean runSoftwareDecode) {
        if (runSoftwareDecode) registerIOTCListener(softwareDecoder);
        else unregisterIOTCListener(softwareDecoder);
        synchronized (showsWanted) {
            Channel c = channels.get(channel);
            if (c == null) showsWanted.add(channel);
            else c.show();
        }
    }

    /** Software decoding: each H.264 frame decoded (FFmpegDecoder) goes to the listeners as a picture. */
    private final IRegisterIOTCListener softwareDecoder = new IRegisterIOTCListener() {
        private final ByteBuffer pixels = ByteBuffer.allocateDirect(1920 * 1080 * 2);

        public void receiveFrameDataForMediaCodec(Camera camera, int channel, byte[] buf, int length, int frameNo,
                                                  byte[] frameInfo, boolean isIFrame, int codecId) {
            int[] width = new int[1], height = new int[1];
            if (FFmpegDecoder.decodeToBuffer(1, ByteBuffer.wrap(buf, 0, length), 0, length, pixels, width, height) < 0) return;
            Bitmap frame = Bitmap.createBitmap(width[0], height[0], Bitmap.Config.RGB_565);
            pixels.rewind();
            frame.copyPixelsFromBuffer(pixels);
            for (IRegisterIOTCListener l : mIOTCListeners) if (l != this) l.receiveFrameData(camera, channel, frame);
        }

        public void receiveFrameData(Camera camera, int channel, Bitmap bitmap) {
        }

        public void receiveFrameInfo(Camera camera, int channel, long bitRate, int frameRate, int onlineNum, int frameCount,
                                     int incompleteFrameCount) {
        }

        public void receiveSessionInfo(Camera camera, int resultCode) {
        }

        public void receiveChannelInfo(Camera camera, int channel, int resultCode) {
        }

        public void receiveIOCtrlData(Camera camera, int channel, int type, byte[] data) {
        }
    };

    public void stopShow(int channel) {
        synchronized (showsWanted) {
            showsWanted.remove(channel);
        }
        Channel c = channels.get(channel);
        if (c != null && c.video != null) {
            c.video.stopThread();
        }
    }

    public void startListening(int channel, boolean recordAudio) {
        sendIOCtrl(channel, 768, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(channel));
    }

    public void stopListening(int channel) {
        sendIOCtrl(channel, 769, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(channel));
    }

    public void startSpeaking(int channel) {
        sendIOCtrl(channel, 848, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(channel));
    }

    public void stopSpeaking(int channel) {
        sendIOCtrl(channel, 849, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(channel));
    }

    public synchronized boolean startRecording(String path) {
        try {
            recording = new FileOutputStream(path);
            isRecording = true;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean stopRecording() {
        isRecording = false;
        try {
            if (recording != null) recording.close();
        } catch (IOException ignored) {
        }
        recording = null;
        return true;
    }

    public synchronized void recordVideoFrame(byte[] data, int offset, int size, int duration) {
        try {
            if (recording != null) recording.write(data, offset, size);
        } catch (IOException ignored) {
        }
    }

    public void setSnapshot(Context context, String path) {
        snapshotPath = path;
        mIsSnapShot = true;
    }

    public boolean saveImage(Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(snapshotPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
