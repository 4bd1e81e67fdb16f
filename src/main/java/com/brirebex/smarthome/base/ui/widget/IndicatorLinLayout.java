/*
 * A row of indicator dots. The constructor reads a count and a selected and unselected drawable,
 * uses 12dp white or gray squares for any drawable that is missing, and then adds that many
 * HasDrawableImageView children. Each child gets both drawables through setCusImgDrawable.
 * setIndicatorSelected then sets the selected flag on exactly one child by position and clears it
 * on the rest, so the dots can change appearance with their selected state.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.R;

public class IndicatorLinLayout extends LinearLayout {
    private int indicatorCount = 0;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;


    public IndicatorLinLayout(Context context) {
        this(context, null);
    }

    public IndicatorLinLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorLinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IndicatorLinLayout);
            indicatorCount = typedArray.getInteger(R.styleable.IndicatorLinLayout_ill_indicatorCount, indicatorCount);
            selectedDrawable = typedArray.getDrawable(R.styleable.IndicatorLinLayout_ill_selectedDrawable);
            unselectedDrawable = typedArray.getDrawable(R.styleable.IndicatorLinLayout_ill_unselectedDrawable);

            typedArray.recycle();
        }

        if (null == selectedDrawable) {
            selectedDrawable = new ColorDrawable(Color.WHITE);
            // ColorDrawable has no size of its own, so the default gets an explicit 12dp square
            // bound.
            int dimension = DensityUtils.dpToPx(getContext(), 12.0F);
            selectedDrawable.setBounds(0, 0, dimension, dimension);
        }

        if (null == unselectedDrawable) {
            unselectedDrawable = new ColorDrawable(Color.GRAY);
            int dimension = DensityUtils.dpToPx(getContext(), 12.0F);
            unselectedDrawable.setBounds(0, 0, dimension, dimension);
        }

        // Runs at construction, so children from XML, which are added after the constructor, come
        // after the dots in child order.
        addIndicators();
    }

    private void addIndicators() {
        // A count of zero or less adds no dots.
        if (indicatorCount > 0) {
            for (int i = 0; i < indicatorCount; i++) {
                Context context = getContext();
                HasDrawableImageView imageView = new HasDrawableImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // 3dp of padding on each side gives 6dp between neighbouring dots.
                int dimension = DensityUtils.dpToPx(context, 3.0F);
                imageView.setPadding(dimension, 0, dimension, 0);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Child i gets the id R.id.indicator_0 + i, e.g. the third dot gets indicator_0 +
                // 2.
                imageView.setId(R.id.indicator_0 + i);
                imageView.setCusImgDrawable(selectedDrawable, unselectedDrawable);

                addView(imageView);
            }
        }
    }

    /**
     * Counts every child by position, dots first; an index that is negative or past the end leaves
     * every child unselected.
     */
    public void setIndicatorSelected(int index) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (i == index) {
                childAt.setSelected(true);
            } else {
                childAt.setSelected(false);
            }
        }
    }

}
