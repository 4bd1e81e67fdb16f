/*
 * A TextView that shows a state-dependent image above its text, built from two drawables read from
 * the HasDrawableImageView attributes. When both drawables are given, DrawableUtil combines them
 * into one drawable. That drawable is bounded to its intrinsic size and set as the top compound
 * drawable. setTopCompoundDrawable later resizes whatever top drawable is present.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.wifiapp.R;

public class DrawableTopTextView extends TextView {

    private Drawable primaryDrawable;
    private Drawable secondaryDrawable;

    public DrawableTopTextView(Context context) {
        this(context, null);
    }

    public DrawableTopTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTopTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HasDrawableImageView);
            primaryDrawable = a.getDrawable(R.styleable.HasDrawableImageView_hdi_firstDrawable);
            secondaryDrawable = a.getDrawable(R.styleable.HasDrawableImageView_hdi_secondDrawable);
            a.recycle();
        }

        // Both attributes are required; if either is missing, no top drawable is set.
        if (primaryDrawable != null && secondaryDrawable != null) {
            // The primary drawable fills the first two arguments and the secondary drawable fills
            // the third.
            Drawable drawable = DrawableUtil.createStateListDrawable(primaryDrawable, primaryDrawable, secondaryDrawable);
            // setCompoundDrawables uses the bounds already on each drawable, so they must be set
            // before the call.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            setCompoundDrawables(null, drawable, null, null);
        }

    }

    /**
     * 设置顶部drawable的大小
     *
     * @param width 宽
     * @param height 高
     */
    public void setTopCompoundDrawable(final int width, final int height) {
        // Index 1 is the top slot, so this expects a top drawable to be present. The left, right
        // and bottom slots are cleared when the drawable is set back.
        final Drawable topDrawable = getCompoundDrawables()[1];
        topDrawable.setBounds(0, 0, width, height);
        setCompoundDrawables(null, topDrawable, null, null);
    }
}
