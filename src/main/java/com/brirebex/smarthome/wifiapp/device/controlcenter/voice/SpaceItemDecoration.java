/*
 * Adds an equal gap of mSpace pixels on the left, right and bottom of every RecyclerView row, and
 * above the first row only. For example, a space of 8 leaves 8 between neighbouring rows rather
 * than 16.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;

        // only the first item gets top spacing
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpace;
        }

    }

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }
}
