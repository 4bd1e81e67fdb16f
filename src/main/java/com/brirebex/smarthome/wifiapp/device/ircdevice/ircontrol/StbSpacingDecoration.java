/*
 * Spaces the cells of the set-top box's three-column grid so that neighbours in a row are
 * horizontalSpacing apart, with no outer margin. Rows after the first get rowSpacing above them.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class StbSpacingDecoration extends RecyclerView.ItemDecoration {
    final StbIrFragment fragment;
    final int horizontalSpacing;
    final int rowSpacing;

    StbSpacingDecoration(StbIrFragment irFragment, int spacing, int lineSpacing) {
        this.fragment = irFragment;
        this.horizontalSpacing = spacing;
        this.rowSpacing = lineSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        final int position = parent.getChildLayoutPosition(view);
        final int column = position % 3;
        // With spacing 36, column 0 gets left 0 and right 24, column 1 gets 12 and 12, and column
        // 2 gets 24 and 0. Every gap totals 36.
        outRect.left = column * horizontalSpacing / 3;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / 3;
        if (position >= 3) { // top edge
            outRect.top = rowSpacing;
        }
    }
}
