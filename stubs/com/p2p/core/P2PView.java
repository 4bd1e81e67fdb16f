package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Stand-in for the Yoosee/Gwell P2P SDK video view: a SurfaceView that keeps the layout state
 * the SDK keeps (full/half screen, panorama shape) and passes touches to its gesture detector.
 */
public class P2PView extends SurfaceView {
    /** Video type and scale reported by the device (scale 0 is 4:3, other values 16:9). */
    public static int type;
    public static int scale;

    public int fgFullScreen;
    private GestureDetector gestureDetector;
    private Handler handler;
    private int layoutType;
    private int deviceType;
    private int shapeType;
    private boolean isFourFace;

    public P2PView(Context context) {
        super(context);
    }

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void fullScreen() {
        fgFullScreen = 1;
    }

    public void halfScreen() {
        fgFullScreen = 0;
    }

    public int getmWidth() {
        return getWidth();
    }

    public int getmHeight() {
        return getHeight();
    }

    /** Tells the app that the view is ready for the stream (the SDK's window-ready broadcast). */
    public void sendStartBrod() {
        getContext().sendBroadcast(new android.content.Intent("com.p2p.core.P2P_WINDOW_READY_TO_START"));
    }

    public void setCallBack() {
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isPanorama() {
        return false;
    }

    public boolean isPanorama180() {
        return false;
    }

    public int getShapeType() {
        return shapeType;
    }

    public boolean getIsFourFace() {
        return isFourFace;
    }

    public void setIsFourFace(boolean isFourFace) {
        this.isFourFace = isFourFace;
    }

    public void FilpAction(int width, int height) {
    }

    public void ZoomINPanom(float x, float y) {
    }

    public void ZoomOutPanom(float x, float y) {
    }
}
