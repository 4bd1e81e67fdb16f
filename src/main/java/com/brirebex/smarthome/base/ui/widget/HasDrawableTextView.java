/*
 * A TextView that reads the hdi_firstDrawable and hdi_secondDrawable attributes from the
 * HasDrawableImageView styleable. When both are present, it sets the drawable that DrawableUtil
 * builds from them as the view's background. The shorter constructors chain to the three-argument
 * one with null attributes and a style of 0.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.wifiapp.R;

public class HasDrawableTextView extends TextView {
    private Drawable firstDrawable;
    private Drawable secondDrawable;

    public HasDrawableTextView(Context context) {
        this(context, null);
    }

    public HasDrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HasDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HasDrawableImageView);
            firstDrawable = typedArray.getDrawable(R.styleable.HasDrawableImageView_hdi_firstDrawable);
            secondDrawable = typedArray.getDrawable(R.styleable.HasDrawableImageView_hdi_secondDrawable);

            typedArray.recycle();
        }
        // Needs both drawables; with only one of them set, nothing is changed and the default
        // background stays.
        if (null != firstDrawable && null != secondDrawable) {
            Drawable drawable = DrawableUtil.createStateListDrawable(firstDrawable, firstDrawable, secondDrawable);
            DrawableUtil.setViewBackground(this, drawable);
        }
    }
}
