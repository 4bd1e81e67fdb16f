/*
 * A seek bar whose thumb shows a colored disc and an outline ring drawn over the original thumb.
 * The constructor builds a transparent oval ring stroked in the primary color, an oval fill
 * drawable and the default roundColor. refreshThumb is public, and whoever calls it gets these
 * steps: it takes the current color from the optional ColorProvider for the present progress, then
 * layers the thumb, the filled disc and the ring into one cached bitmap. Finally it sets that
 * bitmap as the thumb. The original thumb, the bitmap and the canvas are fetched or created once
 * and then reused.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import com.brirebex.smarthome.base.util2.DensityUtils;
import com.zhlc.smarthome.R;

import java.lang.reflect.Field;

/**
 * 颜色选择控件，在滑块中绘制当前颜色
 */
public class DrawThumbColorSeekbar extends SeekBar {

    /**
     * When false, refreshThumb returns at once and the current thumb stays as it is.
     */
    boolean drawThumbColor = true;

    /**
     * 滑块上端所有圆环的颜色
     */
    int roundColor;
    /**
     * 滑块通过Progress从ColorProvider返回的
     */
    int currentColor;

    private Paint paint;

    /**
     * 滑块下面圆背景
     */
    GradientDrawable roundDrawable;
    /**
     * 滑块顶层圆背景
     */
    Drawable topRoundDrawable;
    /**
     * 根据进度提供颜色
     */
    ColorProvider colorProvider;

    /**
     * Maps a progress value to an ARGB color; refreshThumb calls it once per refresh with
     * getProgress().
     */
    public interface ColorProvider {
        int getColor(int progress);
    }

    public DrawThumbColorSeekbar(Context context) {
        this(context, null);
    }

    public DrawThumbColorSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawThumbColorSeekbar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }

        Context applicationContext = getContext();

        // The ring stroke width in pixels, which DensityUtils computes from the value 2.0.
        final int borderWidth = DensityUtils.dpToPx(applicationContext, 2.0F);
        final int topRoundColor = ContextCompat.getColor(applicationContext, R.color.colorPrimary);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL); // 形状
        drawable.setStroke(borderWidth, topRoundColor); // 边框 颜色
        // A transparent fill means only the stroke draws, so the disc underneath stays visible
        // inside the ring.
        drawable.setColor(Color.TRANSPARENT);
        setTopRoundDr(drawable);

        roundDrawable = new GradientDrawable();
        roundDrawable.setShape(GradientDrawable.OVAL); // 形状
        // The field is still 0 at this point, so it always takes the primary color here;
        // setRoundColor can change it later.
        if (roundColor == 0)
            roundColor = ContextCompat.getColor(applicationContext, R.color.colorPrimary);

    }


    /**
     * 是否在thumb中绘制颜色
     */
    public void setDrawThumbColor(boolean drawThumbColor) {
        this.drawThumbColor = drawThumbColor;
    }

    /**
     * 设置滑块上行背景
     */
    public void setTopRoundDr(Drawable topRoundDrawable) {
        // Passing null skips the ring. A drawable that is not a GradientDrawable keeps its own
        // look, since only a GradientDrawable gets its stroke reset on refresh.
        this.topRoundDrawable = topRoundDrawable;
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    /**
     * This color is used only while no ColorProvider is set; otherwise refreshThumb overwrites it
     * from the provider.
     */
    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }


    /**
     * 设置根据进度返回颜色的提供者
     */
    public void setColorGetLintener(ColorProvider colorProvider) {
        this.colorProvider = colorProvider;
    }

    /**
     * Draws in order: a cleared bitmap, then the original thumb, then the filled disc, then the
     * ring, all at the thumb's full intrinsic bounds.
     */
    public final void refreshThumb() {
        if (!drawThumbColor) {
            return;
        }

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

        // clear up the previous drawings
        // 清除之前的绘制
        thumbCanvas.save();
        // Drawing color 0 in CLEAR mode makes the whole bitmap transparent before redrawing, so
        // old colors do not remain.
        thumbCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // draw the thumb first
        // 绘制原始滑块
        thumb.setBounds(0, 0, w, h);
        thumb.draw(thumbCanvas);


        // draw the current color in the thumb
        if (colorProvider != null) {
            // 根据进度获取颜色
            currentColor = colorProvider.getColor(getProgress());
        }

        // 绘制滑块中内部颜色球
        roundDrawable.setColor(currentColor);
        // The disc covers the same bounds as the thumb and is drawn over it, so the thumb shows
        // only where the oval leaves it uncovered.
        roundDrawable.setBounds(0, 0, w, h);
        roundDrawable.draw(thumbCanvas);

        // The ring stroke is reapplied with roundColor on each refresh, which is where a color
        // given to setRoundColor replaces the primary color set in the constructor.
        if (topRoundDrawable != null) {
            // 绘制滑块上部圆环
            if (topRoundDrawable instanceof GradientDrawable) {
                //FIXME 上部圆环边框大小不要写死
                final int borderWidth = DensityUtils.dpToPx(getContext(), 2.0F);
                ((GradientDrawable) topRoundDrawable).setStroke(borderWidth, roundColor); // 边框 颜色
            }
            topRoundDrawable.setBounds(0, 0, w, h);
            topRoundDrawable.draw(thumbCanvas);
        }


        // 此处以下应该不本释放资源,否则thumbBitmap就无法得到重用
        thumbCanvas.restore();   // 返回保存前的模样

        // 重新设置滑块
        setThumb(new BitmapDrawable(getResources(), thumbBitmap));  // 重新把加了颜色的滑块显示到SeekBar上
    }


    /**
     * The bitmap and canvas take the thumb's intrinsic size on first use and keep it.
     */
    private Drawable thumbDrawable;
    private Bitmap thumbBitmap;
    private Canvas thumbCanvas;

    /**
     * retrieve the thumb, by reflection below API 16
     *
     * @return the thumb if nothing happens wrong ,or else return null
     */
    private Drawable fetchThumb() {
        // From API 16 the public getThumb is used. Below that, the private mThumb field is read by
        // reflection, and any failure is printed and returns null, which makes refreshThumb stop
        // without drawing.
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
