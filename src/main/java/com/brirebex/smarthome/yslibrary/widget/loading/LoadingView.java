/*
 * Animates four logo bitmaps around the centre of a square view in a loop of 2400 ms. onMeasure
 * makes each side at least one frame plus padding and records the centre. onDraw derives the phase
 * from elapsed time, places the four frames at quarter turns around the centre and slides them
 * along their side. It then calls invalidate so the next frame is drawn. Becoming visible resets
 * the start time, so the animation restarts from its first phase.
 */
package com.brirebex.smarthome.yslibrary.widget.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brirebex.smarthome.yslibrary.R;
import com.videogo.util.Utils;

public class LoadingView extends View {
    /**
     * Four quarters of 600 ms each; every quarter advances the whole pattern by one 90 degree
     * step.
     */
    private long period = 4 * 600;
    /**
     * Taken from the first frame's width; all four bitmaps are positioned as if they had this
     * size.
     */
    private int halfFrameSize;
    private int centerX;
    private int centerY;
    private int padding;

    private long startTime;

    private Paint paint;

    private Bitmap[] frames = new Bitmap[4];

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frames[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_1);
        frames[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_2);
        frames[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_3);
        frames[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_4);

        halfFrameSize = frames[0].getWidth() / 2;

        paint = new Paint();
        paint.setAntiAlias(true);

        padding = Utils.dip2px(context, 15);

        // Minimum side: padding plus one full frame width.
        int size = padding + (halfFrameSize << 1);
        setMinimumHeight(size);
        setMinimumWidth(size);

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int size = padding + (halfFrameSize << 1);
        // AT_MOST and UNSPECIFIED both take exactly the content size, even above an AT_MOST limit;
        // EXACTLY keeps the given size unless it is smaller than the content.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            width = size;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            width = Math.max(width, size);
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = size;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = Math.max(height, size);
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode),
                MeasureSpec.makeMeasureSpec(height, heightMode));

        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == VISIBLE) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        long current = System.currentTimeMillis();
        current -= startTime;
        current %= period;

        // 旋转多少度
        float rotateFloat = ((float) (current << 2)) / period;
        int rotate90 = (int) rotateFloat;
        rotateFloat -= rotate90;

        canvas.rotate(90 * rotate90, centerX, centerY);

        // The drawing point moves from padding/2 left of centre to padding/2 right of it, always
        // padding/2 above centre; at fraction 0.5 it sits directly above the centre.
        float pointX = rotateFloat * padding - (padding / 2) + centerX;
        float pointY = centerY - (padding / 2);

        for (int i = 0; i < 4; i++) {
            canvas.save();
            // 反向旋转，保证文字正向
            canvas.rotate(-90 * rotate90 - 90 * i, pointX, pointY);

            canvas.drawBitmap(frames[i], pointX - halfFrameSize, pointY - halfFrameSize, paint);

            canvas.restore();
            // Each pass turns the canvas a further quarter about the centre, so frames 0 to 3
            // occupy the four sides. The counter-rotation before drawing cancels the total turn so
            // far, rotate90 plus i quarters.
            canvas.rotate(90, centerX, centerY);
        }

        canvas.restore();

        // Requesting a redraw from inside onDraw keeps the animation running for as long as the
        // view keeps being drawn.
        invalidate();
    }
}
