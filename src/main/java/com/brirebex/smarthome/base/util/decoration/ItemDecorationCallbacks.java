package com.brirebex.smarthome.base.util.decoration;

import android.support.v7.widget.RecyclerView;

/**
 * Per-position callbacks of DividerDecoration.
 */
public final class ItemDecorationCallbacks {

    private ItemDecorationCallbacks() {
    }

    /**
     * Divider colour (ARGB) below the item at the position.
     */
    public interface ColorProvider {
        int getColor(int position, RecyclerView parent);
    }

    /**
     * Divider thickness in px below the item at the position.
     */
    public interface SizeProvider {
        int getSize(int position, RecyclerView parent);
    }

    /**
     * 0: no divider below the item; DividerDecoration.FLAG_SHOW (2): draw it.
     */
    public interface FlagProvider {
        int getFlag(int position, RecyclerView parent);
    }
}
