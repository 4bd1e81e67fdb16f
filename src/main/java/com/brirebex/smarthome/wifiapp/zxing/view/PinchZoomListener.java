/*
 * Turns two-finger touch gestures on a view into separate zoom-in and zoom-out callbacks. onTouch
 * keeps a count of the pointers that are down and the last distance between the first two. While
 * at least two pointers move, each change of more than one pixel fires one callback and resets
 * that reference distance.
 */
package com.brirebex.smarthome.wifiapp.zxing.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 双指缩放监听
 */
public final class PinchZoomListener implements View.OnTouchListener {

    private ZoomListener listener;
    /**
     * The count comes from down and up events rather than from each move event: the first finger
     * sets it to 1, and the final up or a cancel resets it to 0.
     */
    int pointerCount = 0;
    float lastDistance = 0;

    public final void setZoomListener(ZoomListener zl) {
        listener = zl;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerCount = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the spread when another finger lands, so the next move compares against
                // it.
                lastDistance = pointerDistance(event);
                pointerCount++;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount >= 2) {
                    float distance = pointerDistance(event);
                    // Example: with a last distance of 200, a move to 201.5 fires onZoomIn and
                    // sets the reference to 201.5, while 200.8 fires nothing, so jitter within one
                    // pixel is ignored.
                    if (distance > lastDistance + 1) {
                        if (listener != null) {
                            listener.onZoomIn();
                        }
                        lastDistance = distance;
                    }
                    if (distance < lastDistance - 1) {
                        if (listener != null) {
                            listener.onZoomOut();
                        }
                        lastDistance = distance;
                    }
                }
                break;
        }
        // Always consumes the event, so this listener keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Returns 0 with fewer than two pointers; otherwise returns the straight-line distance between
     * pointer indices 0 and 1.
     */
    private static float pointerDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0.f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    public interface ZoomListener {
        void onZoomIn();

        void onZoomOut();
    }

}
