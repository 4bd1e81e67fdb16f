/*
 * Spaces the items of a three-column grid: each cell takes part of the horizontal gap on each
 * side, and every row after the first gets a top gap.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    final int horizontalSpacing;
    final int verticalSpacing;
    final TvIrFragment fragment;

    GridSpacingDecoration(TvIrFragment fragment, int horizontalSpacing, int verticalSpacing) {
        this.fragment = fragment;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        final int spanCount = 3;
        int index = parent.getChildLayoutPosition(view);
        final int column = index % spanCount;

        // With a spacing of 30, column 0 gets left 0 and right 20, column 1 gets 10 and 10, and
        // column 2 gets 20 and 0, so every inner gap totals 30 and the outer edges stay flush.
        outRect.left = column * horizontalSpacing / spanCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;

        if (index >= spanCount) {
            outRect.top = verticalSpacing;
        }
    }

}
