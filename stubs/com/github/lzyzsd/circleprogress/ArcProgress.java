/*
 * Draws a grey track arc centred on the top, then a white arc over it covering progress/max of the
 * track.
 */
package com.github.lzyzsd.circleprogress;

/*
 * Stand-in for CircleProgress's ArcProgress view (com.github.lzyzsd:circleprogress): an arc
 * filled in proportion to progress/max, with the members the app calls.
 */

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private int max = 100;
    private float arcAngle = 288f;
    private float strokeWidth = 10f;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress > max ? progress % max : progress;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        float start = 270 - arcAngle / 2f;
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(rect, start, arcAngle, false, paint);
        paint.setColor(Color.WHITE);
        // The default 288-degree track at progress 25 of 100 gives a 72-degree sweep.
        canvas.drawArc(rect, start, arcAngle * progress / max, false, paint);
    }
}
