/*
 * Scrolls its own text string leftward by redrawing it at offsetX, driven by message 0 on the
 * handler. Each tick moves the text 1px and schedules the next tick 30 ms later. Once the text has
 * moved past its own width, offsetX resets to 0 and the next pass starts after 3 seconds.
 * setText(String) measures the text and restarts the loop. Attach and detach switch the paused
 * flag and clear pending messages, so ticks stop while the view is off screen and resume on
 * return.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {

    /**
     * The no-argument Handler runs on the looper of the thread that creates the view, so the ticks
     * and invalidate() run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 0) {
                // With a text width of 120, reset happens after 121 ticks, about 3.6 seconds of
                // scrolling, and then a 3-second pause follows.
                if (Math.abs(offsetX) > textWidth) {
                    offsetX = 0;
                    invalidate();
                    if (!paused) {
                        sendEmptyMessageDelayed(0, 3 * 1000);
                    }
                } else {
                    offsetX -= 1.0f;
                    invalidate();
                    if (!paused) {
                        sendEmptyMessageDelayed(0, 3 * 10);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    private boolean paused;
    private String text;
    private float textWidth;
    private float offsetX;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only calls that pass a String reach this overload; a CharSequence goes to TextView's setText
     * and leaves text and the loop untouched.
     */
    public void setText(String text) {
        this.text = text;
        textWidth = getPaint().measureText(this.text);

        // Clears any pending tick first, so repeated calls never start a second loop running
        // alongside the first.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        handler.sendEmptyMessageDelayed(0, 3 * 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        paused = false;
        // Restarts only when text has been set, so a view that never got setText(String) sends no
        // ticks.
        if (!TextUtils.isEmpty(text)) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 3 * 1000);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        paused = true;
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)) {

            Rect bounds = new Rect();
            getPaint().getTextBounds(text, 0, text.length(), bounds );

            // The baseline sits half the text's bounds height below the view's middle, computed
            // with integer division.
            canvas.drawText(text, offsetX, getMeasuredHeight()/2+ bounds.height()/2, getPaint());
        }
    }
}
