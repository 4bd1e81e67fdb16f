/*
 * A horizontal bar that fills the left part of the view, progress/maxProgress of its width, with
 * progressDrawable and writes the percentage as centred white text. onMeasure stores the measured
 * size in contentWidth, contentHeight and boundsRect, and onDraw reads them, so nothing is drawn
 * before the first measure pass. setProgress redraws only when the value changes. setMaxProgress
 * maps zero or negative values to 100 and does not request a redraw, and neither setter clamps
 * progress to the maximum.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.brirebex.smarthome.wifiapp.R;

import java.text.DecimalFormat;

/**
 * 带过度比例的进度条
 */
public class HasProgressView extends View {

    //进度最大值
    private int maxProgress = 100;
    //进度值
    private int progress = 1;
    //绘制进度的drawable
    private Drawable progressDrawable;
    //绘制过度进度百分比的画笔
    private Paint textPaint;
    //资源drawable的边界值
    private Rect boundsRect;

    //内容宽高
    private int contentWidth;
    private int contentHeight;

    public HasProgressView(Context context) {
        this(context, null);
    }

    public HasProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HasProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HasProgressView);
            progressDrawable = typedArray.getDrawable(R.styleable.HasProgressView_hpv_progressDrawable);
            // setProgress runs while maxProgress still holds its default, but it does not use the
            // maximum, so reading the maximum afterwards changes nothing here.
            setProgress(typedArray.getInt(R.styleable.HasProgressView_hpv_progress, progress));
            setMaxProgress(typedArray.getInt(R.styleable.HasProgressView_hpv_maxProgress, maxProgress));
            typedArray.recycle();
        }

        // Without the attribute, the filled part is plain yellow.
        if (null == progressDrawable) progressDrawable = new ColorDrawable(Color.YELLOW);

        boundsRect = new Rect();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Converts 15 scaled pixels to pixels, so the text follows the user's font-size setting.
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        // Keeps onDraw in the draw pass even though the view has no background drawing of its own.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content size is taken from every measure pass.
        contentWidth = getDefaultSize(0, widthMeasureSpec);
        contentHeight = getDefaultSize(0, heightMeasureSpec);
        boundsRect.set(0, 0, contentWidth, contentHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (contentWidth <= 0 || null == boundsRect) return;

        if (boundsRect.width() <= 0 || boundsRect.height() < 0) {
            boundsRect.set(0, 0, contentWidth, contentHeight);
            boundsRect.right = contentWidth;
        }

        //根据进度得到绘制的right值
        int rNewLeft = (int) (contentWidth * ((float) progress / (float) maxProgress));
        if (null != progressDrawable) {
            canvas.save();
            boundsRect.left = 0;
            boundsRect.right = rNewLeft;
            // boundsRect is narrowed here and stays narrowed; the next frame sets left and right
            // again from the progress, so the stale width does no harm.
            canvas.clipRect(boundsRect);
            progressDrawable.setBounds(boundsRect);
            progressDrawable.draw(canvas);
            canvas.restore();

            //绘制进度文本
            DecimalFormat myformat = new DecimalFormat(".00");
            String text = myformat.format((float) progress / (float) maxProgress * 100) + "%";
            //绘制进度文本的rect
            Rect rText;
            //若进度小于10 则绘制的文字对齐进度的left值
            if ((float) progress / (float) maxProgress * 100 < 10) {
                int tL = 10;
                int tT = boundsRect.top;
                Rect rect = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), rect);
                int tR = tL + rect.width();
                int tB = boundsRect.bottom;
                rText = new Rect(tL, tT, tR, tB);
            } else {
                // boundsRect now spans only the filled part, so the text centres over the fill:
                // with right = 60 it is drawn at x = 30.
                rText = boundsRect;
            }

            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // Moves the baseline so the text's font box is centred between rText.top and
            // rText.bottom: fm.top is negative and fm.bottom positive.
            final int contentCenterY = (rText.bottom + rText.top - fm.bottom - fm.top) / 2;
            canvas.drawText(text, rText.centerX(), contentCenterY, textPaint);
        }
    }

    //设置最大进度值
    public void setMaxProgress(int max) {
        //不允许小于等于0的值
        this.maxProgress = max > 0 ? max : 100;
    }

    //设置进度
    public void setProgress(int p) {
        // Skipping equal values avoids queuing a redraw that would change nothing.
        if (this.progress == p) return;
        this.progress = p;
        //发起重新绘制的请求
        postInvalidate();
    }

}
