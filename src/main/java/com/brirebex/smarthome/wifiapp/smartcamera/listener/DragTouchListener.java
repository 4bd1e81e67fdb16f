/*
 * Lets a floating view added through a WindowManager be dragged after a long press. onTouch
 * records each event's screen coordinates, and a press held for 500 ms triggers a short vibration
 * from a Timer thread. Once a single-finger move arrives 500 ms or more after the press, the
 * window position is updated on the main thread 200 ms later through updatePosition. Releasing or
 * cancelling resets the drag state and restarts a 2-second delayed message on the alert manager's
 * handler. lock() stops every later position update, and setEnabled(false) makes the listener
 * swallow all touches.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.smartcamera.alert.VideoAlertManager;

import java.util.Timer;
import java.util.TimerTask;

public final class DragTouchListener implements View.OnTouchListener {


    //加锁是否可以移动位置，true表示不可以移动
    private boolean locked;
    /**
     * There is no matching unlock, so once this is called, updatePosition skips every later move
     * for this listener.
     */
    public final void lock() {
        this.locked = true;
    }


    /**
     * When false, onTouch consumes each event without tracking it, so the view neither drags nor
     * handles the touch itself.
     */
    private boolean enabled = true;
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Set when a long-press move starts a drag and cleared on release; updatePosition only moves
     * the window while it is true.
     */
    private boolean dragging = false;
    private boolean moved = false;
    private boolean released = true;
    /**
     * Once true, it stops the release from cancelling the vibration task and stops downX/downY
     * from being recaptured on later moves.
     */
    private boolean longPressed = false;
    private float rawX;
    private float rawY;
    /**
     * downX/downY hold the touch offset inside the view, not screen coordinates.
     */
    private float downX;
    private float downY;
    private View view;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * One Timer per listener; its background thread runs the long-press vibration tasks.
     */
    private Timer timer;
    private TimerTask longPressTask;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long downTime;

    /**
     * The fling limits come from the application context's ViewConfiguration, already scaled for
     * screen density.
     */
    public DragTouchListener(View view, WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
        this.view = view;
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.timer = new Timer();
        ViewConfiguration vc = ViewConfiguration.get(AppApplication.getInstance());
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    public final View getView() {
        return this.view;
    }

    @Override
    public final boolean onTouch(final View v, MotionEvent event) {
        if (!this.enabled) {
            return true;
        } else {
            // Raw coordinates are stored before any other check, so a delayed updatePosition
            // always uses the latest finger position.
            this.rawX = event.getRawX();
            this.rawY = event.getRawY();
            // Returning false when the view, params or window manager is null leaves the event
            // unconsumed.
            boolean result = this.view != null && this.layoutParams != null && this.windowManager != null;
            if (!result) {
                return false;
            } else {
                float density;
                switch (event.getAction()) {
                    // ACTION_DOWN starts a fresh velocity tracker, records the offset and time,
                    // and arms the long-press task.
                    case 0:
                        this.velocityTracker = VelocityTracker.obtain();
                        this.velocityTracker.addMovement(event);
                        this.downX = event.getX(0);
                        this.downY = event.getY(0);
                        this.downTime = event.getEventTime();
                        this.dragging = false;
                        this.moved = false;
                        this.released = false;
                        // 长按500ms后震动提示
                        this.longPressTask = new TimerTask() {
                            @Override
                            public final void run() {
                                // If cancel() reports the task as still pending, the timer's
                                // cancelled tasks are purged. Otherwise the vibrator runs on the
                                // timer thread, not the main thread.
                                if (cancel()) {
                                    DragTouchListener.this.timer.purge();
                                } else {
                                    Vibrator vibrator = (Vibrator) v.getContext().getSystemService(
                                            Context.VIBRATOR_SERVICE);
                                    // In the vibration pattern, the first value is an initial off
                                    // delay, then durations alternate on and off (10 on, 10 off,
                                    // 15 on); -1 means no repeat.
                                    vibrator.vibrate(new long[]{5, 10, 10, 15}, -1);
                                }
                            }
                        };
                        this.timer.schedule(this.longPressTask, 500L);
                        break;
                    // ACTION_UP and ACTION_CANCEL take the same path.
                    case 1:
                    case 3:
                        if (this.velocityTracker != null) {
                            this.velocityTracker.clear();
                            this.velocityTracker.recycle();
                            this.velocityTracker = null;
                        }

                        // The vibration task is cancelled only while the drag has not started, so
                        // a quick tap never vibrates.
                        if (!this.longPressed && this.longPressTask != null) {
                            this.longPressTask.cancel();
                        }

                        Handler handler = VideoAlertManager.getInstance().getHandler();
                        // Removing the message first keeps only one pending message, so each
                        // release restarts the full 2-second wait.
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 2000L);

                        this.downX = 0;
                        this.downY = 0;
                        // downTime is set to the release time, so any stray move before the next
                        // press measures its duration from here.
                        this.downTime = event.getEventTime();
                        this.dragging = false;
                        this.longPressed = false;
                        this.released = true;
                        break;
                    // ACTION_MOVE obtains a tracker if none exists, for example when the down
                    // event never reached this listener.
                    case 2:
                        if (this.velocityTracker == null) {
                            this.velocityTracker = VelocityTracker.obtain();
                        }
                        this.velocityTracker.addMovement(event);

                        long duration = event.getEventTime() - this.downTime;
                        // A move within 250 ms of the press counts as a quick move and never
                        // drags; moves between 250 and 500 ms change neither flag.
                        if (duration <= 250L) {
                            this.moved = true;
                            this.dragging = false;
                        }

                        // Velocities are in pixels per second (units of 1000 ms), capped at the
                        // maximum fling velocity.
                        this.velocityTracker.computeCurrentVelocity(1000, (float) this.maxFlingVelocity);
                        float xVelocity = this.velocityTracker.getXVelocity();
                        float yVelocity = this.velocityTracker.getYVelocity();
                        density = BaseContext.getDisplayMetrics().density;
                        xVelocity = Math.abs(xVelocity);
                        yVelocity = Math.abs(yVelocity);
                        float minVelocity = (float) this.minFlingVelocity;


                        // Dragging requires a press held for at least 500 ms and exactly one
                        // finger.
                        if (duration >= 500L && event.getPointerCount() == 1) {
                            if (!this.longPressed) {
                                this.longPressed = true;
                                // Recapturing the offset at the start of the drag keeps the view
                                // where it is on the first update instead of jumping.
                                this.downX = event.getX(0);
                                this.downY = event.getY(0);
                            }


                            if (this.view != null && this.layoutParams != null) {
                                // Each qualifying move queues its own delayed update. The update
                                // reads the raw coordinates at run time, so the window trails the
                                // finger by about 200 ms. If the finger is released first, the
                                // cleared dragging flag turns the update into a no-op.
                                DelayedTasks.runDelayedOnMain(200L, () -> updatePosition());
                            }

                            this.dragging = true;
                            this.moved = false;
                        }
                    // The move case falls through to default, which only breaks.
                    default:
                        break;
                }

                return true;
            }
        }
    }

    /**
     * The window's top-left corner is placed so the finger keeps the same point of the view. For
     * example, with rawX 500 and downX 40, x becomes 460.
     */
    private void updatePosition() {
        if (!this.locked && this.dragging) {
            WindowManager.LayoutParams params = this.layoutParams;
            params.x = (int) (this.rawX - this.downX);
            params.y = (int) (this.rawY - this.downY);
            this.windowManager.updateViewLayout(this.view, params);
        }
    }

}
