/*
 * This stub passes only taps on; unlike the SDK listener, which drives pinch zoom and drags
 * through the zoom and drag callbacks, it never calls them or reads setSacaleRect's values.
 */
package com.videogo.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): touch handling of the video view: taps, double taps and drags are passed to the subclass.
 */
public abstract class CustomTouchListener implements View.OnTouchListener {
    private float downX;
    private float downY;
    private long lastUpTime;
    private float maxScale = 1f;
    private final CustomRect scaleRect = new CustomRect();

    /** Largest zoom and the view rectangle that zooming works in (the SDK's spelling). */
    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        this.maxScale = maxScale;
        scaleRect.set(left, top, right, bottom);
    }

    public abstract boolean canZoom(float zoom);

    public abstract boolean canDrag(int direction);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(MotionEvent e);

    public abstract void onZoom(float zoom);

    public abstract void onZoomChange(float changeScale, CustomRect oldRect, CustomRect newRect);

    public abstract void onDrag(int direction, float startX, float endX);

    public abstract void onEnd(int direction);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touch(event);
        return true;
    }

    public void touch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                long now = event.getEventTime();
                if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
                    if (now - lastUpTime < 300) {
                        onDoubleClick(event);
                        lastUpTime = 0;
                    } else {
                        onSingleClick();
                        lastUpTime = now;
                    }
                }
                break;
            default:
                break;
        }
    }
}
