/*
 * Sends select and unselect callbacks for one row, either looked up by adapter position through
 * the RecyclerView given to setRecyclerView, or applied to a holder passed in directly. The
 * presenter can be set through setPresenter or delivered through onResult.
 */
package com.brirebex.smarthome.base.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.brirebex.smarthome.base.ResultCallback;

import rx.functions.Action1;

public final class ItemClickHandler<T> implements ResultCallback {
    private RecyclerView recyclerView;
    private Action1<RecyclerView.ViewHolder> onSelected;
    private Action1<RecyclerView.ViewHolder> onUnselected;
    private AdapterPresenter presenter;

    @Override
    public final void onResult(Object ret) {
        // Casts any delivered result; a value that is not an AdapterPresenter throws
        // ClassCastException.
        presenter = (AdapterPresenter<T>) ret;
    }


    public final void setOnSelectedListener(Action1<RecyclerView.ViewHolder> onSelected) {
        this.onSelected = onSelected;
    }

    public final void setOnUnselectedListener(Action1<RecyclerView.ViewHolder> onUnselected) {
        this.onUnselected = onUnselected;
    }

    public final void setPresenter(AdapterPresenter<T> presenter) {
        this.presenter = presenter;
    }

    /**
     * setRecyclerView must have been called first. The method returns true whenever a holder is
     * found, even if no listener for the requested state is set.
     */
    public final boolean selectItem(int position, boolean isSelect) {
        // Returns false without calling back when findViewHolderForAdapterPosition() yields no holder for the position.
        CommonViewHolder holder = (CommonViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

        if (holder != null) {
            if (onSelected != null && isSelect) {
                onSelected.call(holder);
            }

            if (onUnselected != null && !isSelect) {
                onUnselected.call(holder);
            }
            return true;
        }

        return false;
    }

    /**
     * The same dispatch as selectItem, for a holder the caller already has, with no RecyclerView
     * lookup.
     */
    public final void selectHolder(CommonViewHolder holder, boolean isSelect) {

        if (holder != null) {
            if (onSelected != null && isSelect) {
                onSelected.call(holder);
            }

            if (onUnselected != null && !isSelect) {
                onUnselected.call(holder);
            }
        }

    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * After this, selectItem can no longer find holders until setRecyclerView is called again.
     */
    public final void clearRecyclerView() {
        this.recyclerView = null;
    }
}
