package com.tutk.IOTC;

import android.graphics.Bitmap;

import java.util.LinkedList;

/** Stand-in for the TUTK IOTC SDK AV channel state (index, queues, rates, last frame). */
public class AVChannel {

    /** Simple thread-safe queue, as the SDK keeps for frames and IO-control messages. */
    public static class FrameQueue {
        private final LinkedList<Object> items = new LinkedList<>();

        public synchronized int getCount() {
            return items.size();
        }

        public synchronized void addLast(Object item) {
            items.addLast(item);
        }

        public synchronized Object removeHead() {
            return items.isEmpty() ? null : items.removeFirst();
        }

        public synchronized void removeAll() {
            items.clear();
        }
    }

    /** IO-control message queue. */
    public static class IOCtrlQueue {
        public static class IOCtrlSet {
            public final int avIndex;
            public final int type;
            public final byte[] data;

            IOCtrlSet(int avIndex, int type, byte[] data) {
                this.avIndex = avIndex;
                this.type = type;
                this.data = data;
            }
        }

        private final LinkedList<IOCtrlSet> items = new LinkedList<>();

        public synchronized void Enqueue(int avIndex, int type, byte[] data) {
            items.addLast(new IOCtrlSet(avIndex, type, data));
        }

        public synchronized IOCtrlSet Dequeue() {
            return items.isEmpty() ? null : items.removeFirst();
        }

        public synchronized boolean isEmpty() {
            return items.isEmpty();
        }

        public synchronized void removeAll() {
            items.clear();
        }
    }

    public int mChannel;
    public int mnAVCodecCtxIdx_h264 = -1;
    public int AudioBPS;
    public int VideoBPS;
    public int VideoFPS;
    public Bitmap LastFrame;
    public final FrameQueue AudioFrameQueue = new FrameQueue();
    public final FrameQueue VideoFrameQueue = new FrameQueue();
    public IOCtrlQueue ioCtrlQueue = new IOCtrlQueue();

    private final String mViewAcc;
    private final String mViewPwd;
    private int mAVIndex = -1;
    private long mServiceType = -1L;

    public AVChannel(int channel, String viewAccount, String viewPassword) {
        mChannel = channel;
        mViewAcc = viewAccount;
        mViewPwd = viewPassword;
    }

    public int getChannel() {
        return mChannel;
    }

    public String getViewAcc() {
        return mViewAcc;
    }

    public String getViewPwd() {
        return mViewPwd;
    }

    public synchronized int getAVIndex() {
        return mAVIndex;
    }

    public synchronized void setAVIndex(int index) {
        mAVIndex = index;
    }

    public synchronized long getServiceType() {
        return mServiceType;
    }

    public synchronized void setServiceType(long serviceType) {
        mServiceType = serviceType;
    }
}
