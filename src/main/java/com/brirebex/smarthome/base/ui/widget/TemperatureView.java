/*
 * Draws a temperature gauge as two round-capped arcs of the same sweep range: a full light-blue
 * track and a green arc over it, whose length is proportional to value. Both arcs fill the canvas
 * inset by the stroke width. setValue caps the value at 100 and posts a redraw, and onDraw
 * rebuilds the geometry on every pass.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirebex.smarthome.base.util2.DensityUtils;

/**
 * 温度视图
 */
public class TemperatureView extends View {

    /**
     * Gauge fill from 0 to 100; onDraw scales it to a share of the 277° track.
     */
    int value = 50;//0--100

    Paint paint;

    RectF arcRect;

    //轨迹线路径
    Path trackPath;

    //圆弧路径
    Path arcPath;

    //轨迹线宽度
    int strokeWidth = 0;

    public TemperatureView(Context context) {
        this(context, null);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        arcRect = new RectF();
        trackPath = new Path();
        arcPath = new Path();

        // 7.5 dp converted to pixels; used both as the stroke width and as the inset of the arc
        // bounds.
        strokeWidth = DensityUtils.dp2px(getContext(), 7.5f);
    }

    public void setValue(int value) {

        // Only the upper end is clamped; a negative value is stored as is, and onDraw then draws
        // only the track.
        if (value > 100) value = 100;

        this.value = value;
        // Posting the invalidate runs it on the view's thread, so setValue can be called from
        // another thread.
        post(this::invalidate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        arcRect.set(0, 0, width, height);
        // Drawing into an offscreen layer the size of the canvas, restored at the end with
        // restoreToCount.
        int sc = canvas.saveLayer(arcRect, paint, Canvas.ALL_SAVE_FLAG);

        int strokeColor = Color.parseColor("#ff6dc0d7");

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Insetting by the stroke width keeps the thick, round-capped stroke inside the view
        // bounds.
        arcRect.inset(strokeWidth, strokeWidth);
        float deg = 277f;
        // The gap is centred at the bottom: for 277° the start is -180 - 48.5 = -228.5° and the
        // end is 48.5°, leaving 83° open around 90°.
        float startAngle = -180 - (deg - 180) / 2f;
        canvas.drawArc(arcRect, startAngle, deg, false, paint);

        if (value > 0) {
            paint.setColor(Color.parseColor("#ff00dc67"));
            // For value 50 the green arc sweeps 50/100 × 277 = 138.5° from the same start angle.
            float sweepAngle = value / 100f * deg;
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
        }

        canvas.restoreToCount(sc);
    }
}
