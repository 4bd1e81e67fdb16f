/*
 * Base RecyclerView adapter for record lists that keeps the item list and an optional multi-select
 * mode. Row binding, key extraction and duplicate checks are left to subclasses. Selection is a
 * set of string keys from getKey, and a null set means select mode is off, so enterSelectMode,
 * selectAll and exitSelectMode switch modes by replacing that set. Each change to the set reports
 * the selected count and the all-selected flag to the SelectionListener. onBindViewHolder tags
 * each row with its position so the shared clickListener can toggle that row's key or pass the
 * item to the ItemClickListener, while the hide and show methods repaint visible check marks
 * directly and rebind the other rows.
 */
package com.brirebex.smarthome.wifiapp.cateye.record;

import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brirebex.smarthome.base.util2.DrawableUtils;
import com.brirebex.smarthome.base.util2.ViewUtils;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 告警记录列表适配器 抽象类
 */
public abstract class SelectableRecordAdapter<D, VH extends SelectableRecordAdapter.CheckViewHolder> extends RecyclerView.Adapter {

    private SelectableRecordAdapter.ItemClickListener<D> itemClickListener;
    private SelectableRecordAdapter.SelectionListener selectionListener;

    /**
     * Current rows; null stands for an empty list and most readers check for it, but getItem
     * expects a non-null list and a position inside it.
     */
    protected List<D> items;

    // null when not in select mode
    private Set<String> selectedKeys;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CheckViewHolder checkHolder = (CheckViewHolder) holder;

        D item = this.getItem(position);

        if (item != null) {
            // The tag is rewritten on every bind because holders are recycled across positions;
            // clickListener reads it to find the item.
            checkHolder.itemView.setTag(position);
            checkHolder.itemView.setOnClickListener(clickListener);

            // Outside select mode the check image is INVISIBLE rather than GONE, so it still takes
            // its space in the row layout.
            if (this.isSelectMode()) {
                checkHolder.checkImage.setVisibility(View.VISIBLE);
                checkHolder.checkImage.setTag(position);

                if (this.isSelected(getKey(item))) {
                    checkHolder.checkImage.setImageResource(R.drawable.cateye_red_point_select);
                } else {
                    checkHolder.checkImage.setImageResource(R.drawable.cateye_red_point_unselect);
                }

            } else {
                checkHolder.checkImage.setVisibility(View.INVISIBLE);
            }

            // A new background drawable is created on each bind rather than shared between rows.
            LayerDrawable background = DrawableUtils.createSelectableBackground(checkHolder.itemView.getContext());
            ViewUtils.setBackgroundCompat(checkHolder.itemView, background);

            // This cast is unchecked, so the subclass's onCreateViewHolder has to create holders
            // of type VH.
            this.onBindItem((VH) checkHolder, position, item);
        }
    }

    public abstract void onBindItem(VH holder, int position, D item);

    /**
     * addItems asks this for each incoming item after the list exists, and returning true drops
     * that item.
     */
    abstract public boolean isDuplicate(D item);

    public final void setItemClickListener(SelectableRecordAdapter.ItemClickListener<D> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void setSelectionListener(SelectableRecordAdapter.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public final boolean isSelectMode() {
        return this.selectedKeys != null;
    }

    /**
     * Leaving select mode also reports a count of 0 to the SelectionListener, but the RecyclerView
     * itself is not notified.
     */
    public final void clearItems() {
        this.items = null;
        this.exitSelectMode();
    }

    /**
     * True only when a non-empty selection has as many keys as there are items, for example 3 of
     * 3; it compares sizes, not contents.
     */
    public final boolean isAllSelected() {
        if (this.items != null && !this.items.isEmpty()) {
            return this.selectedKeys != null && !this.selectedKeys.isEmpty() ? this.selectedKeys.size() == this.items.size() : false;
        } else {
            return false;
        }
    }

    /**
     * Called after each change to the selection so both listener callbacks see the current set.
     */
    private void notifySelectionChanged(int count) {
        if (this.selectionListener != null) {
            this.selectionListener.onSelectedCountChanged(count);
            this.selectionListener.onAllSelectedChanged(this.isAllSelected());
        }

    }

    /**
     * Starts with an empty selection and is refused, returning false, when there are no items.
     */
    public final boolean enterSelectMode() {
        if (this.items != null && !this.items.isEmpty()) {
            this.selectedKeys = new HashSet();
            this.notifySelectionChanged(0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports 0 even if select mode was already off.
     */
    public final void exitSelectMode() {
        this.selectedKeys = null;
        this.notifySelectionChanged(0);
    }

    /**
     * Replaces any earlier set and so also turns select mode on; 4 items with distinct keys give a
     * count of 4, while items sharing a key are counted once.
     */
    public final boolean selectAll() {
        if (this.items != null && !this.items.isEmpty()) {
            this.selectedKeys = new HashSet();
            Iterator iterator = this.items.iterator();

            while (iterator.hasNext()) {
                D item = (D) iterator.next();
                this.selectedKeys.add(this.getKey(item));
            }

            this.notifySelectionChanged(this.selectedKeys.size());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only when select mode is on and something is selected, and it keeps select mode on with
     * a new empty set.
     */
    public final boolean unselectAll() {
        if (this.items != null && !this.items.isEmpty() && this.selectedKeys != null && !this.selectedKeys.isEmpty()) {
            this.selectedKeys = new HashSet();
            this.notifySelectionChanged(0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fails only when select mode is off; adding a key already present leaves the count unchanged
     * but still notifies.
     */
    public final boolean selectKey(String key) {
        if (this.selectedKeys == null) {
            return false;
        } else {
            this.selectedKeys.add(key);
            this.notifySelectionChanged(this.selectedKeys.size());
            return true;
        }
    }

    /**
     * Removing a key that is not in the set still notifies, with the unchanged count.
     */
    public final boolean unselectKey(String key) {
        if (this.selectedKeys == null) {
            return false;
        } else {
            this.selectedKeys.remove(key);
            this.notifySelectionChanged(this.selectedKeys.size());
            return true;
        }
    }

    public abstract String getKey(D item);

    /**
     * Returns null both outside select mode and for an empty selection, never a zero-length array;
     * the order follows HashSet iteration and is unspecified.
     */
    public final String[] getSelectedKeys() {
        if (!this.isSelectMode()) {
            return null;
        } else {
            int size = this.selectedKeys.size();
            if (size == 0) {
                return null;
            } else {
                String[] keys = new String[size];
                int index = 0;

                for (Iterator iterator = this.selectedKeys.iterator(); iterator.hasNext(); ++index) {
                    String key = (String) iterator.next();
                    keys[index] = key;
                }

                return keys;
            }
        }
    }

    public final boolean isSelected(String key) {
        return this.selectedKeys != null && this.selectedKeys.contains(key);
    }

    public final D getLastItem() {
        return this.items != null && !this.items.isEmpty() ? this.items.get(this.items.size() - 1) : null;
    }

    /**
     * Copies the list, so later changes to the caller's list do not affect the adapter, and an
     * empty list is stored as null; no RecyclerView notification or selection change happens here.
     */
    public final void setItems(List<D> items) {
        if (items != null && !items.isEmpty()) {
            this.items = new ArrayList(items);
        } else {
            this.items = null;
        }

    }

    /**
     * Keeps the caller's own list, so changes made through either reference are shared, and unlike
     * setItems an empty list stays non-null.
     */
    public final void setItemsRaw(List<D> items) {
        this.items = items;
    }

    /**
     * Removal matches items with equals; the caller has to notify the RecyclerView and adjust any
     * selected keys itself.
     */
    public final boolean removeItems(List<D> items) {
        if (items != null && !items.isEmpty()) {
            if (this.items != null && !this.items.isEmpty()) {
                return this.items.removeAll(items);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The list is created before isDuplicate runs because a subclass may reject every item while
     * the list is null.
     */
    public final int addItems(List<D> items) {
        if (items != null && !items.isEmpty()) {
            if (this.items == null) {
                this.items = new ArrayList();
            }

            int oldSize = this.items.size();
            int inc = 0;
            Iterator iterator = items.iterator();

            // Accepted items join the list at once, so isDuplicate also catches repeats within the
            // same batch.
            while (iterator.hasNext()) {
                D item = (D) iterator.next();
                if (!this.isDuplicate(item)) {
                    this.items.add(item);
                    ++inc;
                }
            }

            // Only the appended range is notified: with 10 rows and 3 of 5 incoming items
            // accepted, positions 10 to 12 are reported as inserted.
            this.notifyItemRangeInserted(oldSize, inc);
            // The return value is the size of the incoming list, 5 in that example, not the number
            // of items added.
            return items.size();
        } else {
            return 0;
        }
    }

    public final boolean isEmpty() {
        return this.items == null || this.items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public final D getItem(int position) {
        return this.items.get(position);
    }

    /**
     * False for an empty list and for the final row: with 5 items, position 3 gives true and
     * position 4 gives false.
     */
    public final boolean isNotLastPosition(int position) {
        return this.getItemCount() != 0 && this.getItemCount() != position + 1;
    }

    // Updates the visible holders directly and rebinds the ones outside the visible range
    public final void hideCheckViews(LinearLayoutManager layoutManager, RecyclerView rv) {
        // Only the check image's visibility changes and selectedKeys is untouched, so rebound
        // off-screen rows show whatever the current select mode gives them.
        if (layoutManager != null && rv != null) {
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            Log.e("goneAdapterSelectView", "firstPos:" + firstPos + ",lastPos:" + lastPos);

            int i;
            for (i = firstPos; i <= lastPos; ++i) {
                RecyclerView.ViewHolder viewHolder_s = rv.findViewHolderForAdapterPosition(i);
                if (viewHolder_s == null) {
                    Log.e("goneAdapterSelectView", "viewHolder == null");
                } else {
                    if (viewHolder_s.itemView == null) {
                        Log.e("goneAdapterSelectView", "i:" + i + ",itemView==null");
                    } else {
                        Log.e("goneAdapterSelectView", "i:" + i + ",itemView:" + viewHolder_s.itemView.getTag());
                    }

                    if (viewHolder_s instanceof SelectableRecordAdapter.CheckViewHolder) {
                        ((SelectableRecordAdapter.CheckViewHolder) viewHolder_s).checkImage.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // With 20 items and rows 5 to 9 visible, rows 0 to 4 are rebound here and rows 10 to
            // 19 below, a count of 20 - 9 - 1 = 10.
            if (firstPos > 0) {
                this.notifyItemRangeChanged(0, firstPos);
            }

            // Skipped when lastPos is 0 or less, meaning only the first row or no row is visible.
            if (lastPos > 0) {
                this.notifyItemRangeChanged(lastPos + 1, this.getItemCount() - lastPos - 1);
            }
        }

    }

    /**
     * Marks visible rows as selected in the view only; the keys have to be set separately, for
     * example by selectAll, for rebound rows to match.
     */
    public final void showAllCheckViews(LinearLayoutManager layoutManager, RecyclerView rv) {
        if (layoutManager != null && rv != null) {
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            Log.e("setSelectAllView", "firstPos:" + firstPos + ",lastPos:" + lastPos);

            for (int i = firstPos; i <= lastPos; ++i) {
                RecyclerView.ViewHolder viewHolder_s = rv.findViewHolderForAdapterPosition(i);
                if (viewHolder_s == null) {
                    Log.e("setSelectAllView", "viewHolder == null");
                } else {
                    if (viewHolder_s.itemView == null) {
                        Log.e("setSelectAllView", "i:" + i + ",itemView==null");
                    } else {
                        Log.e("setSelectAllView", "i:" + i + ",itemView:" + viewHolder_s.itemView.getTag());
                    }

                    if (viewHolder_s instanceof SelectableRecordAdapter.CheckViewHolder) {
                        SelectableRecordAdapter.CheckViewHolder itemViewHolder = (SelectableRecordAdapter.CheckViewHolder) viewHolder_s;
                        itemViewHolder.checkImage.setVisibility(View.VISIBLE);
                        itemViewHolder.checkImage.setImageResource(R.drawable.cateye_red_point_select);
                    }
                }
            }

            if (firstPos > 0) {
                this.notifyItemRangeChanged(0, firstPos);
            }

            if (lastPos > 0) {
                this.notifyItemRangeChanged(lastPos + 1, this.getItemCount() - lastPos - 1);
            }
        }

    }

    /**
     * Shows unselected marks on the visible rows, with the same range and rebind rules as
     * showAllCheckViews.
     */
    public final void showUnselectedCheckViews(LinearLayoutManager layoutManager, RecyclerView rv) {
        if (layoutManager != null && rv != null) {
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            Log.e("setUnSelectAllView", "firstPos:" + firstPos + ",lastPos:" + lastPos);

            for (int i = firstPos; i <= lastPos; ++i) {
                RecyclerView.ViewHolder viewHolder_s = rv.findViewHolderForAdapterPosition(i);
                if (viewHolder_s == null) {
                    Log.e("setUnSelectAllView", "viewHolder == null");
                } else {
                    if (viewHolder_s.itemView == null) {
                        Log.e("setUnSelectAllView", "i:" + i + ",itemView==null");
                    } else {
                        Log.e("setUnSelectAllView", "i:" + i + ",itemView:" + viewHolder_s.itemView.getTag());
                    }

                    if (viewHolder_s instanceof SelectableRecordAdapter.CheckViewHolder) {
                        SelectableRecordAdapter.CheckViewHolder itemViewHolder = (SelectableRecordAdapter.CheckViewHolder) viewHolder_s;
                        itemViewHolder.checkImage.setVisibility(View.VISIBLE);
                        itemViewHolder.checkImage.setImageResource(R.drawable.cateye_red_point_unselect);
                    }
                }
            }

            if (firstPos > 0) {
                this.notifyItemRangeChanged(0, firstPos);
            }

            if (lastPos > 0) {
                this.notifyItemRangeChanged(lastPos + 1, this.getItemCount() - lastPos - 1);
            }
        }

    }

    /**
     * Every subclass row layout needs a view with id checkIv, which this holder looks up.
     */
    public static class CheckViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkImage;

        public CheckViewHolder(View itemView) {
            super(itemView);
            this.checkImage = (ImageView) itemView.findViewById(R.id.checkIv);
        }
    }

    public interface ItemClickListener<D> {
        void onItemClick(D item);
    }

    public interface SelectionListener {
        void onSelectedCountChanged(int count);

        void onAllSelectedChanged(boolean allSelected);
    }

    /**
     * One instance is shared by every row and finds the item from the position tag set in
     * onBindViewHolder.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectionListener != null || itemClickListener != null) {

                Integer tag = (Integer) v.getTag();
                if (tag == null) {
                    return;
                }

                D item = getItem(tag);

                // In select mode with a SelectionListener, a click toggles the row's key instead
                // of reaching the ItemClickListener.
                if (selectionListener != null && isSelectMode()) {
                    String key = getKey(item);
                    // Wraps the clicked row view only to look up its check image, which is updated
                    // right away instead of waiting for a rebind.
                    CheckViewHolder checkHolder = new CheckViewHolder(v);
                    if (isSelected(key)) {
                        unselectKey(key);
                        checkHolder.checkImage.setImageResource(R.drawable.cateye_red_point_unselect);

                    } else {
                        selectKey(key);
                        checkHolder.checkImage.setImageResource(R.drawable.cateye_red_point_select);

                    }


                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }

        }
    };
}
