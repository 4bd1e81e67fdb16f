/*
 * Spaces the cells of the projector's three-column grid so that neighbours in a row are
 * horizontalSpacing apart, with no outer margin. Rows after the first get rowSpacing above them.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ProjectorSpacingDecoration extends RecyclerView.ItemDecoration {
    final ProjectorIrFragment fragment;
    final int horizontalSpacing;
    final int rowSpacing;

    ProjectorSpacingDecoration(ProjectorIrFragment fragment, int horizontalSpacing, int rowSpacing) {
        this.fragment = fragment;
        this.horizontalSpacing = horizontalSpacing;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildLayoutPosition(view);
        int column = position % 3;
        // With spacing 30, column 0 gets left 0 and right 20, column 1 gets 10 and 10, and column
        // 2 gets 20 and 0. Every cell loses 20, and each gap totals 30.
        outRect.left = column * horizontalSpacing / 3;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / 3;
        if (position >= 3) { // top edge
            outRect.top = rowSpacing;
        }
    }
}
