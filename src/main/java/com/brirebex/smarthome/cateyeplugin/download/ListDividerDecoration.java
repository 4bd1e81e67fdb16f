/*
 * Draws grid lines over a RecyclerView: a horizontal drawable under every attached child and a
 * vertical drawable at its right edge, with each drawable's intrinsic size as the line thickness.
 * Both drawables are loaded once from the context's resources and theme. onDrawOver then sets
 * their bounds and draws them again for each child, so the lines paint on top of the items.
 */
package com.brirebex.smarthome.cateyeplugin.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirebex.smarthome.cateyeplugin.CateyeResourceIds;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * The horizontal drawable's intrinsic height and the vertical drawable's intrinsic width set
     * the line thickness.
     */
    private Drawable horizontalDivider;
    private Drawable verticalDivider;

    public ListDividerDecoration(Context context) {
        horizontalDivider =
                ResourcesCompat.getDrawable(context.getResources(), CateyeResourceIds.DrawableResourceIds.cateye_divider_hline_h,
                        context.getTheme());

        verticalDivider =
                ResourcesCompat.getDrawable(context.getResources(), CateyeResourceIds.DrawableResourceIds.cateye_divider_vline_w,
                        context.getTheme());
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 每个子项下方的横线
        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin + verticalDivider.getIntrinsicWidth();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + horizontalDivider.getIntrinsicHeight();
            horizontalDivider.setBounds(left, top, right, bottom);
            horizontalDivider.draw(c);
        }

        // 每个子项右侧的竖线
        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            // The line is lengthened by the horizontal line's height for the same corner square.
            int bottom = child.getBottom() + params.bottomMargin + horizontalDivider.getIntrinsicHeight();
            int left = child.getRight() + params.rightMargin;
            int right = left + verticalDivider.getIntrinsicWidth();
            verticalDivider.setBounds(left, top, right, bottom);
            verticalDivider.draw(c);
        }
    }
}
