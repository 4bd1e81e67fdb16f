/*
 * Base RecyclerView adapter that lays out an optional header row, the data rows, an optional
 * footer or load-more row, and an empty-placeholder row when nothing else is present. getItemCount
 * and getItemViewType decide which kind of row sits at each position. createItemViewHolder builds
 * the matching holder, and onBindViewHolder fills it, passing data rows to the subclass's convert.
 * A scroll listener installed on attach calls the load-more callback when scrolling stops at the
 * end, then sets isInPushUping and scrolls to the loading row. Notifications that arrive while the
 * list is detached or computing layout set pendingRefresh, and they are replayed when scrolling
 * next goes idle.
 */
package com.brirebex.smarthome.base.ui.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding.view.RxView;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.zhlc.smarthome.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action4;
import rx.functions.Func4;

@SuppressWarnings("unchecked")
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * The data rows; may be null. setItems and the add/append methods change this list in place,
     * so a list passed to the constructor is the same object the caller holds.
     */
    protected List<T> items;
    protected int defaultLayoutId;

    private Action0 onLoadMore;
    private boolean hasMore = false;
    /**
     * 延迟加载item
     */
    private boolean pendingRefresh = false;

    /**
     * Snapshots written only by the scroll listener just before the load-more check.
     */
    private int lastVisiblePosition;
    private int lastItemCount;
    public RecyclerView recyclerView;

    /**
     * 是否显示空视图
     */
    private boolean showEmpty = false;

    /**
     * 空白视图点击事件
     */
    Action1<View> onEmptyClick;

    /**
     * 加载的时候需要处理View，比如旋转等等
     */
    Action1<View> onLoadingBind;

    public BaseRecyclerAdapter(int defaultLayoutId, List<T> items) {
        this.items = items;
        this.defaultLayoutId = defaultLayoutId;
    }

    public final List<T> getItems() {
        return items;
    }

    /**
     * 有显示空白视图的
     *
     * @return
     */
    public final BaseRecyclerAdapter setEmptyShown(boolean is) {
        // getItemCount recomputes showEmpty on every call, so this flag only holds until the next
        // count.
        showEmpty = true;
        return this;
    }

    // region set 设置 add 添加 items
    public final void setItems(List<? extends T> items) {
        // Null drops the reference instead of clearing it, so getDataCount returns 0 and a later
        // add allocates a fresh ArrayList.
        if (items == null) {
            this.items = null;
            notifyDataSetChanged();
            return;
        }

        if (this.items != null && this.items.size() > 0) {
            this.items.clear();
        }

        // An empty input leaves the list cleared (or still null) but still notifies, so the view
        // shows no data rows.
        if (!CollectionUtils.isEmpty(items)) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    /**
     * Does not notify; the caller must call a notify method before the new row appears.
     */
    public final boolean addItem(T item) {
        if (item == null) return false;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        return this.items.add(item);
    }
    // endregion

    /**
     * RecyclerView与接口对象绑定
     *
     * @param recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // The listener acts only when the scroll state becomes 0 (SCROLL_STATE_IDLE); onScrolled
        // adds nothing.
        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public final void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);

                scrollState = newState;

                // 滚动停止
                if (scrollState == 0) {
                    // A refresh deferred by setHasMoreAndNotify or addItems is replayed here, and
                    // the load-more check is skipped for this idle event.
                    if (pendingRefresh) {
                        pendingRefresh = false;
                        notifyDataSetChanged();
                        return;
                    }

                    if (BaseRecyclerAdapter.this.recyclerView == null) {
                        return;
                    }

                    // No load-more is started while pull-to-refresh is still running.
                    SwipeRefreshLayout swipeRefreshLayout = getRefreshLayout();
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        return;
                    }

                    RecyclerView.LayoutManager layoutManager = BaseRecyclerAdapter.this.recyclerView.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager and is covered here;
                    // StaggeredGridLayoutManager is not, so it never triggers load-more.
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        lastItemCount = getItemCount();
                        lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                        // For example, with 20 rows and the last visible index at 19, 20 <= 20
                        // fires the callback once; isInPushUping then blocks repeats until
                        // setInPushUp(false) or getItemViewType clears it.
                        if (!isInPushUping && hasMore && lastItemCount <= lastVisiblePosition + 1) {
                            if (onLoadMore != null) {
                                onLoadMore.call();
                            }
                            // With isInPushUping set, canPushUp adds the loading row to
                            // getItemCount. Notify first so the new last index passed to smoothScrollToPosition()
                            // points at that row.
                            isInPushUping = true;
                            notifyDataSetChanged();
                            if (BaseRecyclerAdapter.this.recyclerView != null) {
                                BaseRecyclerAdapter.this.recyclerView.smoothScrollToPosition(getItemCount() - 1);
                            }
                        }
                    }
                }
            }

            @Override
            public final void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }
        };
        // Paired with removal in onDetachedFromRecyclerView or release, so each attach holds one
        // listener.
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * RecyclerView与接口对象解除绑定
     *
     * @param recyclerView
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = null;
        this.recyclerView = null;

        Log.d("flag--", "onDetachedFromRecyclerView(BaseRecyclerAdapter.java:179)-->>" + getClass().getSimpleName());
    }

    /**
     * 上滑加载
     *
     * @param onLoadMore
     */
    public final void setOnLoadMoreListener(Action0 onLoadMore) {
        this.onLoadMore = onLoadMore;
    }

    private Action4<ViewGroup, View, T, Integer> onItemBind;

    public final void setOnItemBindListener(Action4<ViewGroup, View, T, Integer> onItemBind) {
        this.onItemBind = onItemBind;
    }

    private Action0 onReloadClick;

    public final void setOnReloadClickListener(Action0 onReloadClick) {
        this.onReloadClick = onReloadClick;
    }


    // region 实现父函数
    private int footerState = 1;

    /**
     * 头部的占用数
     *
     * @return
     */
    public final int getHeaderCount() {
        // Yields 0 or 1, and everything that maps positions to data indices subtracts it.
        int headerCount = 0;

        if (headerView != null) {
            headerCount++;
        }

        return headerCount;
    }

    @Override
    public int getItemCount() {
        // Counts the loading row, data, header and footer. For example, 10 items, a header, no
        // footer and an active push-up give 1 + 10 + 1 + 0 = 12.
        int pushUpCount = canPushUp() ? 1 : 0;
        int modelCount = pushUpCount + (items != null ? items.size() : 0) + getHeaderCount() + (footerView != null ? 1 : 0);

        // showEmpty is rewritten on every count: any content turns it off and zero content turns
        // it on, so the empty view adds exactly one row only when nothing else is shown.
        if (modelCount > 0 && showEmpty) {
            showEmpty = false;
        } else if (modelCount == 0) {
            showEmpty = true;
        }

        if (modelCount == 0 && showEmpty) {
            modelCount += (emptyView != null ? 1 : 0);
        }
        return modelCount;
    }

    private Action1<CommonViewHolder> onHeaderBind;

    @Override
    public int getItemViewType(int position) {

        // The header occupies position 0 whenever it is set.
        if (headerView != null && position == 0) {
            return 273; // 头部视图
        }

        // The empty type is used only when the placeholder is the single row and there is no data.
        if (emptyView != null && getItemCount() == 1 && getDataCount() == 0 && showEmpty) {
            return 1365; // 空视图
        }

        // Targets the slot right after header and data. For example, a header plus 5 items gives
        // position 6, which becomes the loading row when hasMore is set and otherwise the footer.
        // The footer branch clears isInPushUping.
        if (position == items.size() + getHeaderCount()) {
            if (hasMore) {
                return 546; // 加载更多
            } else {
                isInPushUping = false;
                System.out.println("BaseRecyclerAdapter.getItemViewType ## isInPushUping = false;");
                return 819; // 底部视图
            }
        }

        // RecyclerView.Adapter's default type is 0, which onBindViewHolder treats as a plain data
        // row.
        return getDataItemViewType(position);
    }

    /**
     * 子类可覆盖实现来获取item的ViewType
     *
     * @param position
     * @return
     */
    protected int getDataItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The header, footer, empty and custom loading rows wrap their single stored View instead of
     * inflating a new one.
     */
    public final CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder;
        ViewGroup.LayoutParams viewLayoutParams;
        int width;
        int height;
        switch (viewType) {
            case 819: // 底部视图
                holder = new CommonViewHolder(footerView);
                break;
            case 546: // 加载更多
                View loadingView = this.loadingView;
                if (loadingView == null) { // 当前没有自定义的布局文件
                    // Falls back to the library's def_loading layout.
                    holder = createDefaultViewHolder(parent, R.layout.def_loading);
                } else {
                    holder = new CommonViewHolder(loadingView);
                }
                if (onLoadingBind != null) {
                    onLoadingBind.call(holder.itemView);
                }
                break;
            case 273: // 头部视图
                // Once the parent has a measured width, the header's contentFrameLayout child is
                // stretched to it.
                width = parent.getWidth();
                height = parent.getHeight();
                viewLayoutParams = null;
                View findViewById = headerView.findViewById(R.id.contentFrameLayout);
                if (findViewById != null) {
                    viewLayoutParams = findViewById.getLayoutParams();
                }
                Log.e("BaseRecyclerAdapter", "width:" + width + ",height:" + height + ", viewLayoutParams:" + viewLayoutParams);
                if (width > 0 && viewLayoutParams != null) {
                    viewLayoutParams.width = width;
                }
                holder = new CommonViewHolder(headerView);
                break;
            case 1365: // 空视图
                // Once the parent has a measured height, the empty view's contentFrameLayout child
                // is stretched to it, so the placeholder fills the list.
                width = parent.getWidth();
                height = parent.getHeight();
                viewLayoutParams = null;
                View viewByPathId = emptyView.findViewById(R.id.contentFrameLayout);
                if (viewByPathId != null) {
                    viewLayoutParams = viewByPathId.getLayoutParams();
                }
                Log.e("BaseRecyclerAdapter", "width:" + width + ",height:" + height + ", viewLayoutParams:" + viewLayoutParams);
                if (height > 0 && viewLayoutParams != null) {
                    viewLayoutParams.height = height;
                }
                holder = new CommonViewHolder(emptyView);
                break;
            default:
                holder = createDataViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0: {
                // The layout position minus the header gives the data index; an index outside the
                // list skips convert but still binds the click listeners.
                int dataPosition = holder.getLayoutPosition() - getHeaderCount();
                if (dataPosition >= 0 && dataPosition < this.items.size()) {
                    convert(holder, this.items.get(dataPosition));
                }
                bindItemListeners(holder);
                break;
            }
            case 819: // 底部视图
                break;
            case 273: // 头部视图
                if (onHeaderBind != null) {
                    onHeaderBind.call(holder);
                }
                break;
            case 546: // 加载更多
                switch (footerState) {
                    case 0:
                        break;
                    case 1:
                        // In a staggered grid, full span makes the loading row cover every column
                        // instead of one cell.
                        if (items != null && items.size() > 0 && canPushUp()) {
                            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                                StaggeredGridLayoutManager.LayoutParams _params = (StaggeredGridLayoutManager.LayoutParams) params;
                                _params.setFullSpan(true);
                            }
                        }
                        break;
                }
                break;
            case 1365: // 空视图
                if (holder.itemView != null) {
                    if (onReloadClick != null) {
                        // Subscribes on every bind of the empty row, and each click calls
                        // onReloadClick.
                        RxView.clicks(holder.itemView).subscribe(ret -> handleReloadClick(ret));
                    }
                    if (onEmptyClick != null) {
                        onEmptyClick.call(holder.itemView);
                    }
                }
                break;
            default:
                // Types other than 0 come from subclasses and are indexed without a bounds check,
                // so the subclass's types must map to real data rows.
                T data = this.items.get(holder.getLayoutPosition() - getHeaderCount());
                convert(holder, data);
                bindItemListeners(holder);
                break;
        }
    }

    private void handleReloadClick(Void aVoid) {
        onReloadClick.call();
    }
    // endregion

    public final void setOnLoadingBindListener(Action1<View> onLoadingBind) {
        this.onLoadingBind = onLoadingBind;
    }

    public final void setOnEmptyClickListener(Action1<View> onEmptyClick) {
        this.onEmptyClick = onEmptyClick;
    }

    /**
     * 绑定item的点击，长按事件
     *
     * @param holder
     */
    private void bindItemListeners(final CommonViewHolder holder) {
        holder.getItemViewType();
        // The long-click function's Boolean result tells RxBinding whether the long press is
        // consumed.
        RxView.clicks(holder.itemView).subscribe(v -> onItemClick(holder, v));
        RxView.longClicks(holder.itemView, () -> handleItemLongClick(holder)).subscribe();
    }

    /**
     * Converts the holder's adapter position to a data index and reports the item with a null
     * parent argument.
     */
    private void onItemClick(CommonViewHolder holder, Void ret) {
        if (onItemBind != null) {
            // NO_POSITION is the value for a holder no longer in the adapter. The header is
            // subtracted to get the data index.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (headerView != null) {
                position--;
            }
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            onItemBind.call(null, holder.itemView, getItem(position), position);
        }
    }

    private Func4<ViewGroup, View, T, Integer, Boolean> onItemLongClick;

    public final void setOnItemLongClickListener(Func4<ViewGroup, View, T, Integer, Boolean> onItemLongClick) {
        this.onItemLongClick = onItemLongClick;
    }

    /**
     * -1 is RecyclerView.NO_POSITION; returning false leaves the long press unconsumed.
     */
    private Boolean handleItemLongClick(CommonViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == -1) {
            return false;
        }
        if (headerView != null) {
            position--;
        }
        if (onItemLongClick == null || position < 0 || position >= getItemCount()) {
            return false;
        }
        return onItemLongClick.call(null, holder.itemView, getItem(position), position);

    }

    /**
     * Counts only data rows, unlike getItemCount, which adds the header, footer, loading and empty
     * rows.
     */
    public final int getDataCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Takes a data index, not an adapter position; returns null only when the adapter has no rows
     * at all.
     */
    public final T getItem(int position) {
        if (getItemCount() > 0) {
            return items.get(position);
        }
        return null;
    }

    public abstract void convert(CommonViewHolder holder, T item);

    /**
     * Inflates resId into a new holder unless customView is non-null, in which case that one view
     * is wrapped.
     */
    protected final CommonViewHolder createDefaultViewHolder(ViewGroup parent, int resId) {
        if (customView == null) {
            View view = inflateView(resId, parent);
            return new CommonViewHolder(view);
        }
        return new CommonViewHolder(customView);
    }

    /**
     * Subclasses override this to pick a layout per viewType; the default uses defaultLayoutId for
     * every data row.
     */
    protected CommonViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return createDefaultViewHolder(parent, defaultLayoutId);
    }


    /**
     * A non-positive resId returns null, which the RecyclerView.ViewHolder constructor rejects
     * with an IllegalArgumentException.
     */
    private static View inflateView(int resId, ViewGroup parent) {
        if (resId > 0) {
            return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        }
        return null;
    }

    /**
     * Does not notify; use setHasMoreAndNotify to refresh the loading or footer row immediately.
     */
    public final void setHasMore(boolean has) {
        hasMore = has;
    }

    public final boolean isHasMore() {
        return hasMore;
    }

    private SwipeRefreshLayout getRefreshLayout() {
        if (recyclerView != null && recyclerView.getParent() instanceof SwipeRefreshLayout) {
            return (SwipeRefreshLayout) recyclerView.getParent();
        }
        return null;
    }

    /**
     * The loading row is counted only inside a SwipeRefreshLayout that is not refreshing, with
     * hasMore set and a push-up in progress; any other parent gets no loading row.
     */
    private boolean canPushUp() {
        SwipeRefreshLayout swipeRefreshLayout = getRefreshLayout();
        return swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing() && hasMore && isInPushUping;
    }

    /**
     * Written by the scroll listener and read only there.
     */
    private int scrollState;
    private boolean isInPushUping = false;

    /**
     * Setting false after a page load completes re-arms the scroll listener to call onLoadMore
     * again.
     */
    public final void setInPushUp(boolean isInPushUping) {
        this.isInPushUping = isInPushUping;
        System.out.println("BaseRecyclerAdapter.setInPushUping## isInPushUping = ?" + isInPushUping);
    }

    public final boolean isInPushUp() {
        return isInPushUping;
    }

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * RecyclerView throws IllegalStateException if notified while computing layout; being detached
     * also returns false, and the deferred refresh then waits for a later idle scroll.
     */
    private boolean canNotifyNow() {
        if (recyclerView != null && !recyclerView.isComputingLayout()) {
            return true;
        }
        return false;
    }


    /**
     * For example, when a page arrives in the middle of a layout pass, hasMore is stored now and
     * notifyDataSetChanged runs at the next idle scroll state.
     */
    public final void setHasMoreAndNotify(boolean hasMore) {
        this.hasMore = hasMore;

        if (canNotifyNow()) {
            notifyDataSetChanged();
        } else {// 如果正在滚动，延迟加载动画，以防卡顿
            pendingRefresh = true;
        }
    }

    /**
     * Appends the page, then updates hasMore and notifies through the same deferral rule.
     */
    public final void appendItems(List<T> items, boolean hasMore) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        setHasMoreAndNotify(hasMore);
    }

    /**
     * Same as appendItems except that hasMore is left as it was.
     */
    public final void addItems(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);

        if (canNotifyNow()) {
            notifyDataSetChanged();
        } else {// 如果正在滚动，延迟加载动画，以防卡顿
            pendingRefresh = true;
        }

    }

    // region 加载动画
    private View loadingView;
    private View customView;
    // endregion

    // region 设置 使用 头部视图
    private View headerView;

    /**
     * Notifies immediately because the header shifts every position by one.
     */
    public final void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }
    // endregion

    // region 设置 使用 底部视图
    private View footerView;
    // endregion

    // region 设置 使用 空视图
    private View emptyView;

    /**
     * Does not notify; the placeholder appears only on the next count and layout.
     */
    public final void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * 设置全局的空视图
     *
     * @param context
     * @param layoutId
     */
    public final void setEmptyLayout(Context context, int layoutId) {
        // Inflated without a parent, so the root's XML layout params are ignored; a non-positive
        // id keeps the previous empty view.
        if (layoutId > 0) {
            emptyView = LayoutInflater.from(context).inflate(layoutId, null,
                    false);
        }
    }

    /**
     * 设置全局的空视图
     *
     * @param context
     * @param layoutId
     * @param onEmptyClick
     */
    public final void setEmptyLayoutAndClick(Context context, int layoutId, Action1<View> onEmptyClick) {
        // A null listener keeps the previously set onEmptyClick.
        setEmptyLayout(context, layoutId);

        if (onEmptyClick != null) {
            this.onEmptyClick = onEmptyClick;
        }
    }

    /**
     * 获取空视图
     *
     * @return
     */
    public final View getEmptyView() {
        return emptyView;
    }

    /**
     * 设置空视图的可见性
     *
     * @param visible
     * @return 是否在<b>成功的</b>设置了<b>空视图</b>可见性
     */
    public final boolean setEmptyVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);

            return true;
        }

        return false;
    }
    // endregion

    // region 外部扩展
    public final void release() {
        // Drops every callback and the scroll listener so the adapter holds no references back to
        // its host; items and views are kept.
        onLoadingBind = null;
        onEmptyClick = null;
        onReloadClick = null;
        onItemBind = null;
        onItemLongClick = null;
        onLoadMore = null;
        if (recyclerView != null && scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = null;
        onHeaderBind = null;

        recyclerView = null;
    }
    // endregion

    /**
     * 刷新单个item，期间暂时关闭变更动画
     *
     * @param position
     */
    public final void refreshItem(int position) {
        // Turns off change animations so notifyItemChanged redraws the row in place without a
        // crossfade, then restores them after the animator's change duration.
        if (recyclerView == null) {
            return;
        }

        RecyclerView.ItemAnimator i = recyclerView.getItemAnimator();
        SimpleItemAnimator simpleItemAnimator;

        boolean itemAnimatorEnable = false;

        if (i instanceof SimpleItemAnimator) {
            simpleItemAnimator = (SimpleItemAnimator) i;
            itemAnimatorEnable = simpleItemAnimator.getSupportsChangeAnimations();
        } else {
            simpleItemAnimator = null;
        }

        if (simpleItemAnimator != null && itemAnimatorEnable) {
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }

        notifyItemChanged(position);

        // The delay comes from the animator's getChangeDuration(), or 0 when there is no animator.
        long itemId = i != null ? i.getChangeDuration() : 0;

        // Restores animations only if they were on before. For example, with a change duration of
        // 250 ms they are turned back on 250 ms after the notify.
        if (itemAnimatorEnable) {
            DelayedTasks.runDelayedOnMain(itemId, () -> enableChangeAnimations(i));
        }
    }

    /**
     * Reached only when the animator was a SimpleItemAnimator with change animations on, so the
     * cast matches.
     */
    private static void enableChangeAnimations(RecyclerView.ItemAnimator animator) {
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(true);
    }
}
