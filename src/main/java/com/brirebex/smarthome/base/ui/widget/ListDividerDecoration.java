/*
 * Draws a horizontal divider drawable below the attached children of a RecyclerView as an overlay
 * after the items are drawn. Each divider spans the list width minus padding and the two insets,
 * and is dividerHeight pixels tall. An optional filter decides by adapter position which children
 * get a divider, and the last attached child never gets one.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    private DividerFilter filter;

    private int insetLeft = 0;

    private int insetRight = 0;

    /**
     * Height in pixels of each divider strip; defaults to 1 unless setDividerHeight changes it.
     */
    private int dividerHeight = 1;

    public ListDividerDecoration(int insetLeft, int insetRight, Drawable divider) {
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        this.divider = divider;
    }

    public final void setFilter(DividerFilter filter) {
        this.filter = filter;
    }

    public final void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        super.onDrawOver(c, parent, state);

        // The horizontal extent is the same for every child, so it is worked out once per pass;
        // for example, width 1080, padding 0 and insets 48/0 give left 48, right 1080.
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - insetRight;

        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);

            // With no filter every child qualifies; the filter receives the adapter position, not
            // the index among attached children.
            boolean shouldDraw = filter == null || filter.shouldDecorate(childPosition);
            if (shouldDraw) {

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts below the child's bottom margin, so it sits in the gap
                // between items rather than over the item.
                int top = child.getBottom() + layoutParams.bottomMargin;
                int bottom = top + dividerHeight;

                // The check runs only for children that passed the filter, and it stops the loop
                // at the last attached child so nothing is drawn below it.
                if (i + 1 >= childCount) {
                    break;//最后一个的时候就不需要绘制了
                }

                Rect rect = new Rect(left, top, right, bottom);
                // Clipping to the strip inside save/restore keeps the drawable from painting
                // outside it, and leaves the canvas state as it was for the next divider.
                c.save();
                c.clipRect(rect);
                divider.setBounds(rect);
                divider.draw(c);
                c.restore();
            }
        }
    }

    public interface DividerFilter {
        boolean shouldDecorate(int position);
    }
}
