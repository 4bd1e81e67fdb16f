/*
 * Turns touch gestures on the P2P video view into calls on the shared MediaPlayer and P2PHandler
 * singletons and into changes on the view. A single tap first runs the subclass hook onSingleTap
 * and then reports a gesture to the player. A double tap toggles full and half screen when
 * allowed, and zooms a panorama view. A long press reports its point and turns off four-face mode.
 * A fling is classified by its dominant axis and distance into a direction id; for 180-degree
 * panoramas it also sends an auto-cruise command and calls onFlingCompleted. isFullScreen records
 * the last mode this listener switched the view to.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.p2p.core.GestureDetector;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.utils.MyUtils;

import java.io.IOException;

public abstract class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    private String tag = "YseeGestureListener";
    private Context context;
    private P2PView view;

    private final int flingCount = 2;
    /**
     * Both distances are in dp and are converted to pixels per fling with MyUtils.dip2px.
     */
    private final int horizontalFlingDistance = 50;
    private final int verticalFlingDistance = 25;

    public PlayerGestureListener(Context context, P2PView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Double tap switches screen mode only when doubleTapEnabled is true and fullScreenLocked is
     * false; fullScreenLocked starts true, so switching stays off until a caller clears it.
     */
    public boolean isFullScreen = false;
    public boolean doubleTapEnabled = true; //是否允许双击切换全屏

    //为true时禁止双击切换全屏
    public boolean fullScreenLocked = true;

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        onSingleTap();
        // An IOException from the player is only printed, and the tap still returns the superclass
        // result.
        try {
            MediaPlayer.getInstance()._OnGesture(0,
                    1,
                    0, 0);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        //是否禁止双击放大
        if (doubleTapEnabled && !fullScreenLocked) {
            if (!isFullScreen) {  //半屏切换全屏
                isFullScreen = true;
                view.fullScreen();
            } else {    //全屏切换半屏
                isFullScreen = false;
                view.halfScreen();
            }
        }

        //全景放大功能
        if (view != null && view.isPanorama() && view.getShapeType() == 4) {
            if (view.getIsFourFace()) {
                view.ZoomOutPanom(e.getX(), e.getY());
            } else {
                view.ZoomINPanom(e.getX(), e.getY());
            }
        }

        return super.onDoubleTap(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returning false leaves scrolls unconsumed, and nothing is sent for them.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

        Log.d(tag, "onLongPress >>>");

        try {
            MediaPlayer.getInstance()._OnGesture(3,
                    1,
                    motionEvent.getX(), motionEvent.getY());
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // This matches the double-tap panorama case, so after a long press the next double tap
        // zooms in rather than out.
        if (view != null && view.isPanorama() && view.getShapeType() == 4) {
            view.setIsFourFace(false);
        }
    }

    //快速滑动事件
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // id stays -1 unless the move along the dominant axis passes that axis's threshold.
        // Example at density 2: dx=-120px and dy=30px make horizontal dominant, 120 > 100px, and
        // dx < 0 gives id 0. An equal dx and dy take the vertical branch.
        int id = -1;
        //左右滑动距离比较大
        if (Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
            if (Math.abs(e2.getX() - e1.getX()) > MyUtils.dip2px(context, horizontalFlingDistance)) {
                if (e2.getX() - e1.getX() > 0) {
                    id = 1;
                } else {
                    id = 0;   //向左
                }
            }
        } else {
            //上下滑动
            if (Math.abs(e2.getY() - e1.getY()) > MyUtils.dip2px(context, verticalFlingDistance)) {
                if (e2.getY() - e1.getY() > 0) {
                    id = 2;
                } else {
                    id = 3;
                }
            }
        }

        if (id != -1) {
            MediaPlayer.getInstance().native_p2p_control(id);
        } else {
            Log.e(tag, "id == -1");
        }

        try {
            // This is sent for every fling, whether or not a direction id was found, and it
            // carries the raw velocities.
            MediaPlayer.getInstance()._OnGesture(2,
                    1,
                    velocityX, velocityY);

            //全景180度，fling时，发送巡航命令
            if (view != null && view.isPanorama180()) {
                // A zero horizontal velocity is handled like a rightward one.
                if (velocityX >= 0) {
                    P2PHandler.getInstance().setAutoCruise(1, 3);
                } else {
                    P2PHandler.getInstance().setAutoCruise(1, 2);
                }
                onFlingCompleted();
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The fling is always consumed, even when no direction passed its threshold.
        return true;
    }


    public abstract void onSingleTap();

    public abstract void onFlingCompleted();


}
