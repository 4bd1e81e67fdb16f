/*
 * Draws an open gauge: a thin background arc and a thicker progress arc, both starting at 135° and
 * spanning up to 270°, plus a round dot that moves along a half circle. setProgress clamps the
 * value into 0..mMaxProgress and posts a redraw, and setMax re-runs that clamp, so onDraw only
 * ever sees a progress inside the current range. The two- and three-argument constructors read the
 * three colours from the hpb_* attributes. One Paint is shared by all three drawing steps, so each
 * step resets the paint state it needs.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirebex.smarthome.wifiapp.R;

public class HalfProgressBar extends View {

    // 画笔
    private Paint mPaint;
    // 背景圆弧颜色
    private int mBackgroundColor;
    // 进度圆弧颜色
    private int mProgressColor;
    //指针颜色
    private int mPointColor;
    // 最大进度值，默认100
    private int mMaxProgress = 100;
    // 背景圆弧的宽度
    private float mStrokeWidth = 6;
    // 进度弧宽度
    private float mProgressStrokeWidth = 8.0f;
    // 边距
    private float mPadding = 15f;
    // 进度值
    private int progress = 30;
    // 圆弧所在的矩形
    private RectF mArcRect;

    /**
     * This constructor creates mPaint and mArcRect; the colours keep their field defaults.
     */
    public HalfProgressBar(Context context) {
        super(context);
        mPaint = new Paint();
        mArcRect = new RectF();
    }

    public HalfProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mArcRect = new RectF();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.HalfProgressBar);
        // Every colour falls back to yellow.
        mProgressColor = mTypedArray.getColor(R.styleable.HalfProgressBar_hpb_progressColor, Color.YELLOW);
        mBackgroundColor = mTypedArray.getColor(R.styleable.HalfProgressBar_hpb_backgroundColor, Color.YELLOW);
        mPointColor = mTypedArray.getColor(R.styleable.HalfProgressBar_hpb_pointColor, Color.YELLOW);
        mTypedArray.recycle();
    }

    public HalfProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mArcRect = new RectF();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.HalfProgressBar);
        mProgressColor = mTypedArray.getColor(R.styleable.HalfProgressBar_hpb_progressColor, Color.YELLOW);
        mBackgroundColor = mTypedArray.getColor(R.styleable.HalfProgressBar_hpb_backgroundColor, Color.YELLOW);
        mPointColor = mTypedArray.getColor(R.styleable.HalfProgressBar_hpb_pointColor, Color.YELLOW);
        mTypedArray.recycle();
    }

    /**
     * Clamps before storing, so for example -5 becomes 0 and 150 with the default max becomes 100;
     * postInvalidate lets this be called off the UI thread.
     */
    public void setProgress(int progress) {
        if (progress < 0)
            progress = 0;
        if (progress > mMaxProgress)
            progress = mMaxProgress;
        if (progress <= mMaxProgress) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Sets the largest progress value; the current progress is kept within it.
     */
    public void setMax(int max) {
        mMaxProgress = max;
        // Re-clamps the stored progress against the new limit, e.g. progress 80 followed by
        // setMax(50) leaves progress at 50.
        setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int mViewWidth = getWidth();
        int mViewHeight = getHeight();
        mPaint.setAntiAlias(true);

        // 画背景圆弧
        mPaint.setColor(mBackgroundColor);
        // The paint is shared with the later steps, so colour, width and style are set again here
        // and not left over from the previous frame's dot drawing.
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        // The arc box is a square sized from the width alone, so the view's height plays no part;
        // with width 300 it spans x 4..292.5 and y 15..292.5.
        mArcRect.left = mProgressStrokeWidth / 2f;
        mArcRect.top = mPadding;
        mArcRect.right = mViewWidth - mPadding / 2f;
        mArcRect.bottom = mViewWidth - mPadding / 2f;
        // Half the right edge, e.g. 146.25 for width 300; this radius and mPadding define the half
        // circle the dot follows.
        float mRadius = (mViewWidth - mPadding / 2f) / 2f;

        // 绘制圆弧
        canvas.drawArc(mArcRect, 135, 270, false, mPaint);

        // 画进度条圆弧
        mPaint.setColor(mProgressColor);
        // The progress stroke is 8 against the background's 6, so the progress arc fully covers
        // the background arc beneath it.
        mPaint.setStrokeWidth(mProgressStrokeWidth);
        // 根据进度画圆弧
        canvas.drawArc(mArcRect, 135, (float) progress / mMaxProgress * 270, false, mPaint);

        //绘制指针
        mPaint.setColor(mPointColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);  //设置实心
        // A FILL style with a stroke width of mPadding and a round cap makes drawPoint paint a
        // disc of diameter mPadding instead of a single pixel.
        mPaint.setStrokeWidth(mPadding);
        mPaint.setStrokeCap(Paint.Cap.ROUND); //圆角
        // The dot moves on a half circle centred at (mRadius, mPadding + mRadius): progress 0 puts
        // it at (0, mPadding + mRadius), half of mMaxProgress at (mRadius, mPadding), mMaxProgress
        // at (2 * mRadius, mPadding + mRadius).
        float angle = (float) progress / mMaxProgress * 180;
        double v = angle <= 90 ? 90 - angle : -angle + 90;
        float sin = (float) Math.sin(v * (Math.PI / 180));
        float sX = mRadius - sin * mRadius;
        double v1 = angle <= 90 ? 90 - angle : -angle + 90;
        float cos = (float) Math.cos(v1 * (Math.PI / 180));
        float sY = mPadding + mRadius;
        canvas.drawPoint(sX, sY - cos * mRadius, mPaint);//画圆圈
    }
}
