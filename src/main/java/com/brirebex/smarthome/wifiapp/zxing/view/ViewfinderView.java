/*
 * Draws the scanner overlay above the camera preview. It reads the framing rectangle from the
 * CameraManager singleton and dims everything outside it. Inside the frame it draws either a
 * result bitmap, or green corner marks, a moving scan line, a caption below the frame and
 * candidate points. Points arrive through addPossibleResultPoint, which shares the view's lock
 * with the point-swapping block in onDraw. While no result bitmap is set, each draw schedules
 * another invalidation of the frame area only, which drives the scan-line animation.
 */
package com.brirebex.smarthome.wifiapp.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. 
 * It adds the viewfinder rectangle and partial 
 * transparency outside it, as well as the laser scanner animation and result dots.
 */
public class ViewfinderView extends View {
    /**
     * Static, so every instance shares the density of the most recently constructed one; it
     * converts dp values to pixels for the corner length, text size and caption offset.
     */
    private static float density;
    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 10L;
    private static final int CURRENT_POINT_OPACITY = 0xFF;
    /**
     * Radius in pixels of the current candidate points; points from the previous frame are drawn
     * at half this size.
     */
    private static final int POINT_SIZE = 6;
    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int pointColor;
    /**
     * possiblePoints collects points reported since the last draw; lastPoints holds the set drawn
     * in the previous frame so it can be drawn once more, fainter.
     */
    private Collection<ResultPoint> possiblePoints;
    private Collection<ResultPoint> lastPoints;
    int extraHeight;
    /**
     * Arm length of each corner mark; at density 3.0 it is 60 px, while the arm thickness stays a
     * fixed 10 px.
     */
    private int cornerLength;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attributes) {
        super(context, attributes);

        // Set up the paint to use to draw the viewfinder
        density = context.getResources().getDisplayMetrics().density;
        //将dp转换成像素
        cornerLength = (int) (20 * density);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskColor = ContextCompat.getColor(context, R.color.viewfinder_mask);
        resultColor = ContextCompat.getColor(context, R.color.result_view);
        pointColor = ContextCompat.getColor(context, R.color.possible_result_points);
        // A HashSet drops points that ResultPoint.equals treats as equal.
        possiblePoints = new HashSet<ResultPoint>(5);

        // Reused on every frame so drawing allocates no new rectangles.
        scanLineRect = new Rect();
        textBounds = new Rect();
    }

    private Rect scanLineRect;

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until the camera manager can supply a framing rectangle.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        // On the first frame that has a framing rectangle, the scan line starts at its top edge.
        if (!initialized) {
            initialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }

        //获取屏幕的宽和高
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 画出扫描框外面的阴影部分，共四个部分
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The mask is drawn as full width above, a left strip, a right strip, then full width
        // below. The +1 offsets leave the frame, including its right and bottom edge pixels,
        // undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);


        // With a result bitmap, the mask uses resultColor and the bitmap is drawn at the frame's
        // top-left at full opacity; this branch schedules no further redraw.
        if (resultBitmap != null) {
            // 显示结果图片
            paint.setAlpha(CURRENT_POINT_OPACITY);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);

        } else {
            //画出4个角
            paint.setColor(Color.GREEN);
            // Each corner is a horizontal and a vertical rectangle, each cornerLength long and 10
            // px thick, lying inside the frame.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 10, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top + cornerLength, paint);
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 10, paint);
            canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top + cornerLength, paint);
            canvas.drawRect(frame.left, frame.bottom - 10, frame.left + cornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 10, frame.bottom, paint);
            canvas.drawRect(frame.right - cornerLength, frame.bottom - 10, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - 10, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

            // Moves the line down 5 px per frame and wraps it to the top. Example: with a frame
            // top of 300 and bottom of 800, after 100 frames the line reaches 800 and jumps back
            // to 300.
            scanLineY += 5;
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }
            scanLineRect.left = frame.left;
            scanLineRect.right = frame.right;
            scanLineRect.top = scanLineY;
            // The scan-line bitmap is stretched to the frame width but keeps its own height; the
            // cast requires the drawable to be a BitmapDrawable.
            Bitmap scanLine = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.zxing_scan_line)).getBitmap();
            scanLineRect.bottom = scanLineY + scanLine.getHeight();
            canvas.drawBitmap(scanLine, null, scanLineRect, paint);


            //画扫描框下面的字
            paint.setColor(Color.WHITE);
            paint.setTextSize(16F * density);
            paint.setAlpha(255);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            String text = getResources().getString(R.string.zxing_scan_text);
            // The caption band starts 30 dp below the frame, spans the full width and is as tall
            // as the measured text.
            int top = (int) (frame.bottom + 30 * density);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            textBounds.set(0, top, width, top + textBounds.height());
            // Centres the baseline vertically in the band: the band's midpoint minus the midpoint
            // of the font's top and bottom metrics.
            float textY = ((textBounds.bottom + textBounds.top) - (paint.getFontMetricsInt().bottom + paint.getFontMetricsInt().top)) / 2;
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, textBounds.centerX(), textY, paint);

            // Swaps out the collected set under the same lock as addPossibleResultPoint, so points
            // added during drawing go into the fresh set and appear on the next frame.
            synchronized (this) {
            Collection<ResultPoint> currentPossible = possiblePoints;
            Collection<ResultPoint> currentLast = lastPoints;
            if (currentPossible.isEmpty()) {
                // An empty set clears lastPoints, yet currentLast is still drawn this frame, so
                // faded points last exactly one extra frame.
                lastPoints = null;
            } else {
                possiblePoints = new HashSet<ResultPoint>(5);
                lastPoints = currentPossible;
                paint.setAlpha(CURRENT_POINT_OPACITY);
                paint.setColor(pointColor);
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are offset by the frame's top-left corner, so they are
                    // taken as relative to the frame.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_SIZE, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(CURRENT_POINT_OPACITY / 2);
                paint.setColor(pointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_SIZE / 2.0f, paint);
                }
            }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    boolean initialized;
    private int scanLineY;
    private int frameBottom;
    private Rect textBounds;

    /**
     * Dropping the result bitmap sends onDraw back to the animated branch, which restarts the
     * redraw loop.
     */
    public final void clearResult() {
        resultBitmap = null;
        invalidate();
    }

    public void setExtraHeight(int extraHeight) {
        this.extraHeight = extraHeight;
    }

    /**
     * Holds the view's monitor, the same one the swap block in onDraw uses, so adding and swapping
     * never interleave.
     */
    public final synchronized void addPossibleResultPoint(ResultPoint point) {
        possiblePoints.add(point);
    }
}
