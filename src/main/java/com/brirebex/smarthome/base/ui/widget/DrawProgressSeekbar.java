/*
 * A seek bar that renders the current progress number onto its thumb. The constructor prepares the
 * text paint and the color, and installs an internal change listener. That listener forwards every
 * event to whatever listener callers register through setOnSeekBarChangeListener, then rebuilds
 * the thumb whenever progress changes. refreshThumb draws the original thumb plus the centered
 * progress text into one cached bitmap and sets that bitmap as the thumb. The original drawable,
 * the bitmap and its canvas are kept in fields and reused on every refresh.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import com.brirebex.smarthome.wifiapp.R;

import java.lang.reflect.Field;

/**
 * a seekbar with progress in the thumb
 */
public class DrawProgressSeekbar extends AppCompatSeekBar {

    /**
     * text color
     */
    private int textColor = Color.BLACK;

    /**
     * 是否在滑块中引用进度文字
     */
    boolean drawProgress = true;

    /**
     * The constructor creates this paint at 9.5 scaled pixels; refreshThumb builds one at 11 only
     * if it is still null when it runs.
     */
    private Paint textPaint;

    /**
     * The bitmap and its canvas are sized from the thumb's intrinsic size on the first refresh and
     * reused afterward, so they keep that first size.
     */
    private Bitmap thumbBitmap;
    private Canvas thumbCanvas;
    /**
     * The original thumb, fetched once and kept, so every refresh draws from it rather than from
     * the bitmap thumb this class installs.
     */
    private Drawable thumbDrawable;

    public DrawProgressSeekbar(Context context) {
        this(context, null);
    }

    public DrawProgressSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawProgressSeekbar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Scaled density makes the text follow the user's font-size setting.
            textPaint.setTextSize(9.5f * metrics.scaledDensity);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DrawProgressSeekbar);
            // The text color falls back to the current value, black.
            textColor = a.getColor(R.styleable.DrawProgressSeekbar_dps_textColor, textColor);
            a.recycle();
        }


        // This calls super because the public override below only stores the caller's listener;
        // this internal listener stays installed for the life of the view.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                if (seekBarListener != null) {
                    seekBarListener.onProgressChanged(seekBar, progress, fromUser);
                }
                // 进度变动时刷新Thumb
                refreshThumb();
            }

            @Override
            public final void onStartTrackingTouch(final SeekBar seekBar) {
                if (seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public final void onStopTrackingTouch(final SeekBar seekBar) {
                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(seekBar);
                }
            }
        });
        // This draws the starting progress onto the thumb before any change event arrives.
        refreshThumb();
    }

    /**
     * The color is only stored, so it shows on the next refreshThumb call.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * When false, refreshThumb returns at once and the last installed thumb stays on screen.
     */
    public void setDrawProgress(boolean drawProgress) {
        this.drawProgress = drawProgress;
    }

    SeekBar.OnSeekBarChangeListener seekBarListener;

    /**
     * The internal listener stays in place; the given listener receives events through forwarding,
     * and passing null just stops that forwarding.
     */
    @Override
    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
        seekBarListener = listener;
    }

    public final void refreshThumb() {
        if (!drawProgress) {
            return;
        }
        final int progress = getProgress();

        // cache the thumb for faster running
        // 因为得到的是同一个Drawable对象那么这样就不需要后续的处理了,因为后面的处理还是为了重新获取一个新的Drawable
        if (thumbDrawable == null) {
            final Drawable drawable = fetchThumb();
            if (drawable == null) {
                return;
            }
            thumbDrawable = drawable;
        }

        // mutate the drawable since we don't want the user to operate the original drawable
        // 使Drawable拥有不同动态效果
        final Drawable thumb = thumbDrawable.mutate();
        final int w = thumb.getIntrinsicWidth();
        final int h = thumb.getIntrinsicHeight();
        // create new bitmap with given size
        if (thumbBitmap == null || thumbCanvas == null) {
            thumbBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            thumbCanvas = new Canvas(thumbBitmap);
        }
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            textPaint.setTextSize(11 * metrics.scaledDensity);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        // clear up the previous drawings
        // 清除之前的绘制
        thumbCanvas.save();
        // Drawing color 0 in CLEAR mode wipes every pixel to transparent, so the previous number
        // does not show through.
        thumbCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // draw the thumb first
        // 绘制滑块
        final Rect bounds = new Rect(0, 0, w, h);
        thumb.setBounds(bounds);
        thumb.draw(thumbCanvas);

        // draw the progress string center in the thumb
        // 绘制进度提示
        final String progressText = progress + "";
        final Paint.FontMetricsInt fi = textPaint.getFontMetricsInt();
        // 文字垂直居中
        final int textY = (bounds.bottom + bounds.top - fi.bottom - fi.top) / 2;
        textPaint.setColor(textColor);
        // With Align.CENTER, the x value centerX marks the middle of the text, which centers it
        // horizontally.
        thumbCanvas.drawText(progressText, bounds.centerX(), textY, textPaint);

        // 此处以下应该不本释放资源,否则thumbBitmap就无法得到重用
        thumbCanvas.restore();   // 返回保存前的模样

        // 重新设置滑块
        setThumb(new BitmapDrawable(getResources(), thumbBitmap));  // 重新把加了进度的滑块显示到SeekBar上
    }

    /**
     * retrieve the thumb, by reflection below API 16
     *
     * @return the thumb if nothing happens wrong ,or else return null
     */
    private Drawable fetchThumb() {
        // From API 16 the public getThumb is used. Below that, the private mThumb field of
        // AbsSeekBar is read by reflection, and any failure is printed and yields null, which
        // makes refreshThumb return without drawing.
        Drawable result;
        if (Build.VERSION.SDK_INT >= 16) {
            result = getThumb();
        } else {
            try {
                Field field = AbsSeekBar.class.getDeclaredField("mThumb");
                field.setAccessible(true);
                result = (Drawable) field.get(this);
            } catch (Exception ex) {
                result = null;
                ex.printStackTrace();
            }
        }
        return result;
    }
}
