/*
 * Extends the collapsing toolbar layout so that the content scrim is painted before each child
 * ViewGroup whose first child is a Toolbar. The scrim's alpha follows how far the parent
 * AppBarLayout has scrolled. An inner listener is registered on the parent AppBarLayout when this
 * view is attached and removed when it is detached. That listener writes the shared scrimAlpha
 * field, and drawChild reads it on each draw pass. When the parent is not an AppBarLayout, no
 * listener is added, scrimAlpha stays 0 and no scrim is drawn.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 在绘制首个子View为Toolbar的子View之前，按折叠程度绘制scrim
 *
 * 覆写{@link #drawChild(Canvas, View, long)}与{@link #onAttachedToWindow()}、{@link #onDetachedFromWindow()}
 */
public class DrawChildGroupCollapsToolbarLayout extends CollapsingToolbarLayout {

    /**
     * Alpha from 0 to 255, written by OffsetListener and read by drawChild; 0 means the scrim is
     * skipped. The field is only read at the next draw pass, so setting it does not redraw by
     * itself.
     */
    int scrimAlpha;
    OffsetListener offsetListener;

    public DrawChildGroupCollapsToolbarLayout(Context context) {
        super(context);
    }

    public DrawChildGroupCollapsToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawChildGroupCollapsToolbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            // The listener is created once and then reused, so the instance removed on detach is
            // the same one that was added on attach.
            if (offsetListener == null) {
                offsetListener = new OffsetListener();
            }

            // Add an OnOffsetChangedListener if possible
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        final ViewParent parent = getParent();
        if (offsetListener != null && parent instanceof AppBarLayout) {
            // Remove our OnOffsetChangedListener if possible and it exists
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        final Drawable scrim = getContentScrim();

        // 当有toolbar存在的时候才绘制
        if (child instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) child;
            // The child must be a ViewGroup that has at least one child, that first child must be
            // a Toolbar, the alpha must be above 0 and a content scrim must exist.
            if (viewGroup.getChildCount() > 0
                    && viewGroup.getChildAt(0) instanceof Toolbar
                    && scrimAlpha > 0
                    && scrim != null) {

                // The alpha is set on the layout's own scrim drawable, and the scrim is drawn with
                // whatever bounds it already holds.
                scrim.setAlpha(scrimAlpha);
                scrim.mutate().draw(canvas);
            }
        }

        // The scrim is painted first, so the child draws on top of it.
        return super.drawChild(canvas, child, drawingTime);
    }

    final class OffsetListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public final void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
            final int totalHeight = layout.getTotalScrollRange();
            // A zero scroll range would make the division meaningless, so scrimAlpha keeps its
            // previous value.
            if (totalHeight == 0) {
                return;
            }

            // The offset is 0 when the bar is fully expanded and grows negative as it collapses.
            // For example, an offset of -100 over a range of 200 gives 0.5, and truncation then
            // gives a scrimAlpha of 127.
            final float tempScrimAlpha = Math.abs((float) verticalOffset / totalHeight);

            scrimAlpha = (int)(tempScrimAlpha * 255);
        }
    }
}
