/*
 * Wraps an inner RecyclerView adapter so that header views come before its items and footer views
 * after them, with every inner position shifted by the header count. getItemViewType maps each
 * position into one of three separate view-type ranges, and onCreateViewHolder decodes that range
 * back to a header index, a footer index or an inner type. A data observer registered on the inner
 * adapter forwards its change events with the same header offset, so the inner adapter keeps
 * notifying in its own positions. HeaderFooterSpanSizeLookup reads isHeader and isFooter so that
 * those rows can fill a whole grid row.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 为recyclerview的适配器添加header和footer功能。
 *
 * {@link GridLayoutManager#setSpanSizeLookup(GridLayoutManager.SpanSizeLookup)}
 * 例如：
 * mAdapter = new HeaderFooterAdapter<>(listAdapter);
 * GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
 * gridLayoutManager.setSpanSizeLookup(new HeaderFooterAdapter.HeaderFooterSpanSizeLookup(mAdapter, 3));
 **/

public final class HeaderFooterAdapter<T extends RecyclerView.Adapter<CommonViewHolder>> extends RecyclerView.Adapter {


    /**
     * Supplies the body rows, each of which appears here at its own position plus
     * headerViews.size().
     */
    private T innerAdapter;

    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();

    /**
     * Header types start at Integer.MIN_VALUE and footer types one above it, while inner types are
     * offset by Integer.MAX_VALUE / 2, which is 1073741823, so inner types from 0 upward sit far
     * above both.
     */
    private static final int mHeaderViewTypeStart = Integer.MIN_VALUE;
    private static final int mFooterViewTypeStart = -Integer.MAX_VALUE;
    private static final int mInnerAdapterViewTypeStart = Integer.MAX_VALUE / 2;

    /**
     * Instance fields, including dataObserver, are initialised before this body runs, so the
     * observer registered here is already non-null.
     */
    public HeaderFooterAdapter(T adapter) {
        if (innerAdapter != null) {
            notifyItemRangeRemoved(headerViews.size(), innerAdapter.getItemCount());
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        this.innerAdapter = adapter;
        this.innerAdapter.registerAdapterDataObserver(dataObserver);

        notifyItemRangeInserted(headerViews.size(), innerAdapter.getItemCount());
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderCount(){
        return headerViews.size();
    }

    /**
     * Only position 0 is reported, and only when at least one header exists.
     */
    public boolean isHeader(int position){
        if (headerViews.size() > 0 && position == 0){
            return true;
        }
        return false;
    }

    /**
     * Only the last position counts, and only once a footer has been added: with a total of 5
     * items, position 4 is the footer.
     */
    public boolean isFooter(int position){
        int itemCount = getItemCount();
        int lastPosition = itemCount - 1;
        if (footerViews.size() > 0 && position == lastPosition){
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + footerViews.size() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = innerAdapter.getItemCount();
        int headerViewsCount = headerViews.size();
        // With one header and three inner items, position 0 gives MIN_VALUE, position 2 is inner
        // position 1, and position 4 is the first footer.
        if (position < headerViewsCount) {
            return mHeaderViewTypeStart + position;
        } else if (headerViewsCount <= position && position < headerViewsCount + itemCount) {
            int adjPosition = position - headerViewsCount;
            int virtualViewType = innerAdapter.getItemViewType(adjPosition);
            // An inner type of 0 becomes 1073741823; types at or above Integer.MAX_VALUE / 2 are
            // rejected because adding the offset would overflow int.
            if (virtualViewType < mInnerAdapterViewTypeStart) {
                return virtualViewType + mInnerAdapterViewTypeStart;
            }else {
                throw new IllegalArgumentException("your adapter's return value of getViewTypeCount() must < Integer.MAX_VALUE / 2");
            }
        } else {
            // The first footer gets mFooterViewTypeStart itself, because its index is the position
            // minus the header and inner counts.
            return mFooterViewTypeStart + position - headerViewsCount - itemCount;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch undoes the offset added in getItemViewType: a header type minus MIN_VALUE is
        // the header index, and a footer type minus the footer start is the footer index.
        if (viewType < mHeaderViewTypeStart + headerViews.size()) {
            return new CommonViewHolder(headerViews.get(viewType - mHeaderViewTypeStart));
        } else if (viewType >= mFooterViewTypeStart && viewType < mInnerAdapterViewTypeStart) {
            return new CommonViewHolder(footerViews.get(viewType - mFooterViewTypeStart));
        }
        // Any other type came from the inner adapter, so the offset is removed before delegating.
        RecyclerView.ViewHolder holder =  innerAdapter.onCreateViewHolder(parent, viewType - mInnerAdapterViewTypeStart);
        return (CommonViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = headerViews.size();
        int dataSize = innerAdapter.getItemCount();
        // Inner rows are delegated with the header count subtracted, and header and footer rows
        // get nothing but the staggered-grid full-span flag.
        if (position >= headerCount && position < headerCount + dataSize) {
            innerAdapter.onBindViewHolder((CommonViewHolder) holder, position - headerCount);
        } else {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                //如果是header,footer,跨多行显示
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List payloads) {
        int headerCount = headerViews.size();
        int dataSize = innerAdapter.getItemCount();
        if (position >= headerCount && position < headerCount + dataSize) {
            innerAdapter.onBindViewHolder((CommonViewHolder) holder, position - headerCount, payloads);
        } else {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                //如果是header,footer,跨多行显示
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }


    /**
     * Each inner notification is moved into this adapter's positions by adding the header count:
     * with two headers, an insert at inner position 0 is reported at position 2.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            notifyItemRangeChanged(headerViews.size() + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            notifyItemRangeChanged(headerViews.size() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(headerViews.size() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(headerViews.size() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            int headerCount = headerViews.size();
            // Forwards the move, shifted by the header count; RecyclerView moves one item at a time.
            notifyItemMoved(headerCount + fromPosition, headerCount + toPosition);
        }
    };

    /**
     * Makes header and footer rows span the whole grid row, so spanCount must equal the
     * GridLayoutManager's span count.
     */
    public static final class HeaderFooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        private HeaderFooterAdapter mHeaderFooterAdapter;
        private int spanCount = 1;

        /**
         * @param adapter {@link HeaderFooterAdapter} as param
         * @param spanCount span count of the GridLayoutManager.
         */
        public HeaderFooterSpanSizeLookup(HeaderFooterAdapter adapter,int spanCount) {
            this.mHeaderFooterAdapter = adapter;
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            // With spanCount 3, a header at position 0 returns 3 and takes the full row, while
            // each body item takes one of the three columns.
            if (mHeaderFooterAdapter.isHeader(position) || mHeaderFooterAdapter.isFooter(position)){
                //占满整行
                return spanCount;
            }else {
                return 1;
            }
        }
    }
}
