/*
 * Adds a bottom offset to each RecyclerView child, using a pixel gap converted from dp once in the
 * constructor.
 */
package com.brirebex.smarthome.base.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirebex.smarthome.base.util2.DensityUtils;

/**
 * Leaves a gap of the given dp below every item but the last.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ItemSpacingDecoration(Context context, float spacingDp) {
        this.spacing = DensityUtils.dp2px(context, spacingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The gap goes only on a valid position before the last one. With 5 items, positions 0 to
        // 3 get it and position 4 gets 0. A missing adapter or a view with no adapter position
        // (-1) also gets 0.
        if (adapter != null && position >= 0 && position < adapter.getItemCount() - 1) {
            outRect.set(0, 0, 0, spacing);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
