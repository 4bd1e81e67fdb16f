package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Stand-in for the TUTK IOTC SDK hardware (MediaCodec) video view: a SurfaceView that listens to the
 * attached camera and reports taps to its MonitorClickListener.
 */
public class MediaCodecMonitor extends SurfaceView implements SurfaceHolder.Callback, IMonitor, IRegisterIOTCListener,
        View.OnTouchListener {

    protected Camera mCamera;
    protected int mAVChannel = -1;
    protected MonitorClickListener mMonitorClickListener;
    protected float mMaxZoom = 1f;
    /** Size of the decoded video; 0 until a frame has been decoded. */
    protected int mVideoWidth;
    protected int mVideoHeight;

    public MediaCodecMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setOnTouchListener(this);
    }

    public void SetOnMonitorClickListener(MonitorClickListener listener) {
        mMonitorClickListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mMonitorClickListener != null) {
            mMonitorClickListener.OnClick();
        }
        return true;
    }

    @Override
    public void enableDither(boolean enable) {
    }

    @Override
    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    @Override
    public void cleanFrameQueue() {
    }

    @Override
    public void attachCamera(Camera camera, int channel) {
        mCamera = camera;
        mAVChannel = channel;
        camera.registerIOTCListener(this);
    }

    @Override
    public void deattachCamera() {
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void receiveFrameData(Camera camera, int channel, Bitmap bitmap) {
    }

    /**
     * Empty in this stub, so no frame is decoded or drawn and getVideoWidth and getVideoHeight
     * stay 0; the SDK view decodes these frames and renders them on its surface.
     */
    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int channel, byte[] buf, int length, int frameNo,
                                              byte[] frameInfo, boolean isIFrame, int codecId) {
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /** Drops the decoder state; the next frame starts a new decoder. */
    public void resetCodec() {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int channel, long bitRate, int frameRate, int onlineNum,
                                 int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int channel, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int channel, int type, byte[] data) {
    }
}
