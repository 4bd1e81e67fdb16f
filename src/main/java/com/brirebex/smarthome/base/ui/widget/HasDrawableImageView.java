/*
 * An ImageView whose image is a drawable that DrawableUtil builds from two source drawables. The
 * constructor reads them from the hdi_* attributes and applies the result only when both are set.
 * Code can supply the pair later through either setCusImgDrawable overload, which replaces the
 * current image. IndicatorLinLayout uses the Drawable overload for each of its dots.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.wifiapp.R;

public class HasDrawableImageView extends ImageView {
    private Drawable firstDrawable;
    private Drawable secondDrawable;

    public HasDrawableImageView(Context context) {
        this(context, null);
    }

    public HasDrawableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HasDrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HasDrawableImageView);
            firstDrawable = typedArray.getDrawable(R.styleable.HasDrawableImageView_hdi_firstDrawable);
            secondDrawable = typedArray.getDrawable(R.styleable.HasDrawableImageView_hdi_secondDrawable);

            typedArray.recycle();
        }
        // With one or both attributes missing, the view keeps whatever image the base ImageView
        // took from its own attributes.
        if (null != firstDrawable && null != secondDrawable) {
            Drawable drawable = DrawableUtil.createStateListDrawable(firstDrawable, firstDrawable, secondDrawable);
            setImageDrawable(drawable);
        }
    }

    /**
     * Takes resource ids and builds the drawable with DrawableUtil.createSelectorFromResources,
     * which is a separate builder from the one used in the constructor.
     */
    public void setCusImgDrawable(int first, int second) {
        Drawable drawable = DrawableUtil.createSelectorFromResources(getContext(), first, second);
        setImageDrawable(drawable);
    }

    /**
     * Uses the same argument order as the constructor, with first repeated, so drawables set from
     * code come out the same as those set through the attributes.
     */
    public void setCusImgDrawable(Drawable first, Drawable second) {
        Drawable drawable = DrawableUtil.createStateListDrawable(first, first, second);
        setImageDrawable(drawable);
    }
}
