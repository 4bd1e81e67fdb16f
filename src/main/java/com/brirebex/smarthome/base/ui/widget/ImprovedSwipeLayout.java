package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.brirebex.smarthome.wifiapp.R;

/**
 * Swipe refresh layout that checks whether a target view, given by its id, can scroll up,
 * instead of just using the first child.
 */
public class ImprovedSwipeLayout extends SwipeRefreshLayout {

    private View targetView;
    private int targetViewId;

    public ImprovedSwipeLayout(Context context) {
        this(context, null);
    }

    public ImprovedSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The styleable holds the id of the view whose scroll state decides whether pulling down
        // refreshes.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ImprovedSwipeLayoutAttrs);
        targetViewId = styledAttrs.getResourceId(R.styleable.ImprovedSwipeLayoutAttrs_isl_scrollableChildId, 0);
        // Children from XML are usually not added yet when this runs, so this can return null;
        // canChildScrollUp looks the view up again.
        targetView = findViewById(targetViewId);
        styledAttrs.recycle();
    }

    @Override
    public final boolean canChildScrollUp() {
        if (targetView == null) {
            targetView = findViewById(targetViewId);
        }
        if (targetView == null) {
            return super.canChildScrollUp();
        }

        // Fix for scrollable children not to interfere with SwipeRefreshLayout
        if (Build.VERSION.SDK_INT < 14) {
            // On API levels below 14 a list can scroll up when its first visible item is past
            // position 0 or that item's top sits above the top padding.
            if (targetView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) targetView;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0
                        || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return targetView.getScrollY() > 0;
            }
        } else {
            // A direction of -1 asks whether the target can scroll toward its top.
            return ViewCompat.canScrollVertically(targetView, -1);
        }
    }

}
