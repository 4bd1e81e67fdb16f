/*
 * Draws a horizontal dashed strip. The view fills itself white and repeats one divider bitmap,
 * vertically centred, from a small left inset out to the screen's width, with a fixed gap between
 * copies. The constructor converts the dp sizes to pixels once. onMeasure records the last
 * positive measured height, and onDraw paints only once such a height exists.
 */
package com.brirebex.smarthome.yslibrary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brirebex.smarthome.yslibrary.R;

public class YsDividerView extends View {

    /**
     * Field initialisers run after the View super constructor, so getContext() is already set
     * here; onDraw draws nothing if this bitmap is null.
     */
    Bitmap dividerBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ys_divider_rr)).getBitmap();

    //开始点的x坐标
    int startX;
    //间隔
    int gap;
    //divider 宽高
    int dividerWidth;
    int dividerHeight;
    /**
     * The loop in onDraw stops at this display width rather than at the view's own width.
     */
    int screenWidth;

    /**
     * Stays zero until a measure pass yields a positive height; a later zero-height measure keeps
     * the earlier value.
     */
    int measuredHeight;

    public YsDividerView(Context context) {
        this(context, null);
    }


    public YsDividerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YsDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Context ctx = getContext();
        startX = dpToPx(ctx, 1.5f);
        gap = dpToPx(ctx, 6f);
        dividerWidth = dpToPx(ctx, 6.5f);
        dividerHeight = dpToPx(ctx, 5f);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        setWillNotDraw(false);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(measuredHeight <=0 ) return;

        if(dividerBitmap == null){
            return;
        }

        int h = canvas.getHeight();

        // 整个画布设为白色
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Example at density 2: the sizes become inset 3, gap 12, width 13 and height 10 px. In a
        // 40 px tall canvas the strip then starts at y 15, and each copy sits 25 px right of the
        // last (3, 28, 53...).
        int offsetTop = (h - dividerHeight) / 2;
        RectF dstF = new RectF(startX, offsetTop, startX + dividerWidth, offsetTop + dividerHeight);
        Rect srcR = new Rect(0, 0, dividerWidth, dividerHeight);

        paint.setColor(0xffededed);

        while (dstF.left < screenWidth) {
            canvas.drawBitmap(dividerBitmap, srcR, dstF, paint);
            dstF.left += dividerWidth + gap;
            dstF.right = dstF.left + dividerWidth;
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        if(measuredHeight > 0){
            this.measuredHeight = measuredHeight;
        }
    }

    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive pixel values to the nearest integer; for
        // example 6.5 dp at density 1.5 gives 9.75 + 0.5, stored as 10.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
