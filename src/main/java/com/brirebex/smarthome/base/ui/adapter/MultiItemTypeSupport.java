/*
 * Maps a data item to a view type, and a view type to its layout.
 */
package com.brirebex.smarthome.base.ui.adapter;

public interface MultiItemTypeSupport<T> {
    int getItemViewType(int position, T item);

    int getLayoutId(int itemViewType);
}
