/*
 * Joins a BaseRecyclerAdapter to an AdapterPresenter: the Builder collects a layout, a presenter,
 * initial data and a holder-setup action, then builds an anonymous subclass whose convert first
 * lets the presenter report the row's selection and then runs the caller's binder. setPresenter
 * attaches the adapter so the presenter's change methods notify it. The remaining public methods
 * forward to one base-class feature each: item clicks, data, the load-more footer and the empty
 * view. Holder setup runs once per created holder, binding on every convert.
 */
package com.brirebex.smarthome.base.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Action4;
import rx.functions.Func4;

/**
 * BaseRecyclerAdapter whose data sits in an AdapterPresenter, built with RecyclerAdapter.Builder.
 * The many setter names are those callers use; each names one BaseRecyclerAdapter feature.
 */
public abstract class RecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    /** Called once when a data holder is created, with its view type. */
    protected Action2<CommonViewHolder, Integer> onItemBindWithPosition;

    /**
     * Null until setPresenter; getPresenter, getDataSource and getDataHolder all return this same
     * field.
     */
    private AdapterPresenter<T> presenter;

    public RecyclerAdapter(int defaultLayoutId, List<T> items) {
        super(defaultLayoutId, items);
    }

    /**
     * Attaching routes the presenter's notifyChanged and refreshItem here; a presenter holds one
     * adapter, so attaching it elsewhere leaves this one unnotified. Passing null clears the field
     * but leaves the old presenter still pointing at this adapter.
     */
    public final void setPresenter(AdapterPresenter<T> presenter) {
        this.presenter = presenter;
        if (presenter != null) presenter.attach(this);
    }

    public final AdapterPresenter<T> getPresenter() {
        return presenter;
    }

    public final AdapterPresenter<T> getDataSource() {
        return presenter;
    }

    public final AdapterPresenter<T> getDataHolder() {
        return presenter;
    }

    @Override
    protected CommonViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // The base class builds the holder first, so the action receives a ready holder; work
        // placed there is not repeated when a recycled holder is bound to another item.
        CommonViewHolder holder = super.createDataViewHolder(parent, viewType);
        if (onItemBindWithPosition != null) {
            onItemBindWithPosition.call(holder, viewType);
        }
        return holder;
    }

    /**
     * setOnViewHolderCreated and setOnItemBind store into this same field, so the last call of the
     * three wins.
     */
    public final void setOnItemBindWithPosition(Action2<CommonViewHolder, Integer> action) {
        this.onItemBindWithPosition = action;
    }

    public final void setOnViewHolderCreated(Action2<CommonViewHolder, Integer> action) {
        setOnItemBindWithPosition(action);
    }

    public final void setOnItemBind(Action2<CommonViewHolder, Integer> action) {
        setOnItemBindWithPosition(action);
    }

    // item click / long click
    public final void setOnItemClickListener(Action4<ViewGroup, View, T, Integer> listener) {
        setOnItemBindListener(listener);
    }

    public final void setOnItemClick(Action4<ViewGroup, View, T, Integer> listener) {
        setOnItemBindListener(listener);
    }

    public final void setItemClickListener(Action4<ViewGroup, View, T, Integer> listener) {
        setOnItemBindListener(listener);
    }

    public final void setItemBinder(Action4<ViewGroup, View, T, Integer> listener) {
        setOnItemBindListener(listener);
    }

    /** Item click; the callback's result is not used. */
    public final void setOnItemClickCallback(Func4<ViewGroup, View, T, Integer, Boolean> callback) {
        // The Func4 is wrapped in a lambda that drops its Boolean result; a null callback becomes
        // a null listener rather than a wrapper around null.
        setOnItemBindListener(callback == null ? null
                : (parent, view, item, position) -> callback.call(parent, view, item, position));
    }

    public final void setItemInterceptor(Func4<ViewGroup, View, T, Integer, Boolean> interceptor) {
        // Unlike the click setters, this registers the Func4 with the base long-click setter.
        setOnItemLongClickListener(interceptor);
    }

    // data
    public final void setData(List<? extends T> items) {
        // Goes through the base setItems, not the presenter's setData, so nothing here clears the
        // presenter's selection.
        setItems(items);
    }

    public final List<T> getData() {
        return getItems();
    }

    /** Action called after every change of the data. */
    public final void setDataChangedListener(Action0 listener) {
        // Each call registers a new observer and none is removed, so calling twice runs both
        // listeners. Only full changes, inserts and removals reach the listener; item-changed and
        // moved notifications, such as refreshItem's during selection, keep the observer's default
        // empty handling.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (listener != null) listener.call();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
    }

    /** Appends the items. */
    public final void addData(List<T> items) {
        addItems(items);
    }

    public final void addHeaderView(View header) {
        setHeaderView(header);
    }

    // load more footer
    public final void showLoadMore(boolean show) {
        // showLoadMore, setHasMoreData and setShowFooter use setHasMoreAndNotify, while
        // setLoadMoreEnabled and setLoadMoreEnable use plain setHasMore; the two groups call
        // different base methods.
        setHasMoreAndNotify(show);
    }

    public final void setHasMoreData(boolean has) {
        setHasMoreAndNotify(has);
    }

    public final void setLoadMoreEnabled(boolean enabled) {
        setHasMore(enabled);
    }

    public final void setLoadMoreEnable(boolean enabled) {
        setHasMore(enabled);
    }

    public final void setShowFooter(boolean show) {
        setHasMoreAndNotify(show);
    }

    public final boolean isShowFooter() {
        return isHasMore();
    }

    public final boolean isLoadMoreShown() {
        return isHasMore();
    }

    public final void setLoading(boolean loading) {
        setInPushUp(loading);
    }

    public final void setLoadingMore(boolean loading) {
        setInPushUp(loading);
    }

    public final boolean isLoading() {
        return isInPushUp();
    }

    public final boolean isLoadingMore() {
        return isInPushUp();
    }

    public final void setOnLoadMore(Action0 onLoadMore) {
        setOnLoadMoreListener(onLoadMore);
    }

    // empty view
    public final void setEmptyViewEnabled(boolean enabled) {
        // setEmptyViewEnabled, setEmptyEnabled and setShowEmpty share setEmptyShown;
        // setEmptyViewVisible instead calls setEmptyVisible and passes on its result.
        setEmptyShown(enabled);
    }

    public final void setEmptyEnabled(boolean enabled) {
        setEmptyShown(enabled);
    }

    public final void setShowEmpty(boolean show) {
        setEmptyShown(show);
    }

    public final boolean setEmptyViewVisible(boolean visible) {
        return setEmptyVisible(visible);
    }

    /** The empty layout, and an action run with its view each time it is bound. */
    public final void setEmptyView(Context context, int layoutId, Action1<View> onBind) {
        setEmptyLayoutAndClick(context, layoutId, onBind);
    }

    public final void addEmptyView(View emptyView) {
        setEmptyView(emptyView);
    }

    /** Action run with the empty view each time it is bound. */
    public final void setEmptyViewInitializer(Action1<View> onBind) {
        // All five bind-action aliases forward to the base setOnEmptyClickListener, whatever the
        // alias name says.
        setOnEmptyClickListener(onBind);
    }

    public final void setEmptyStyler(Action1<View> onBind) {
        setOnEmptyClickListener(onBind);
    }

    public final void setOnEmptyViewBind(Action1<View> onBind) {
        setOnEmptyClickListener(onBind);
    }

    public final void setOnEmptyViewShown(Action1<View> onBind) {
        setOnEmptyClickListener(onBind);
    }

    public final void setOnEmptyViewCreated(Action1<View> onBind) {
        setOnEmptyClickListener(onBind);
    }

    /** Action run when the empty view is clicked. */
    public final void setOnEmptyViewClickListener(Action0 onClick) {
        setOnReloadClickListener(onClick);
    }

    public final void setOnRetry(Action0 onClick) {
        setOnReloadClickListener(onClick);
    }

    /**
     * Builds a RecyclerAdapter over a presenter's list: one item layout and a binder.
     */
    public static class Builder<T> {
        /**
         * Filled by the chained setters; layoutId stays 0 and the rest null until set, and build
         * reads them when called.
         */
        int layoutId;
        List<T> data;
        AdapterPresenter<T> presenter;
        Action2<CommonViewHolder, Integer> onItemBindWithPosition;

        public Builder<T> layout(int layoutId) {
            // Every layout alias funnels here, so the last call among them sets the id.
            this.layoutId = layoutId;
            return this;
        }

        public Builder<T> setLayoutId(int layoutId) {
            return layout(layoutId);
        }

        public Builder<T> layoutId(int layoutId) {
            return layout(layoutId);
        }

        public Builder<T> layoutRes(int layoutId) {
            return layout(layoutId);
        }

        public Builder<T> setLayoutRes(int layoutId) {
            return layout(layoutId);
        }

        public Builder<T> itemLayout(int layoutId) {
            return layout(layoutId);
        }

        public Builder<T> setItemLayout(int layoutId) {
            return layout(layoutId);
        }

        @SuppressWarnings("unchecked")
        public Builder<T> presenter(AdapterPresenter<?> presenter) {
            // The cast is unchecked: no check happens here, and a mismatched element type surfaces
            // only where caller code uses an item as its concrete type.
            this.presenter = (AdapterPresenter<T>) presenter;
            return this;
        }

        public Builder<T> setPresenter(AdapterPresenter<?> presenter) {
            return presenter(presenter);
        }

        public Builder<T> adapterPresenter(AdapterPresenter<?> presenter) {
            return presenter(presenter);
        }

        public Builder<T> setAdapterPresenter(AdapterPresenter<?> presenter) {
            return presenter(presenter);
        }

        public Builder<T> dataSource(AdapterPresenter<?> presenter) {
            return presenter(presenter);
        }

        @SuppressWarnings("unchecked")
        public Builder<T> data(List<?> data) {
            // Same unchecked cast; the list is only stored here and copied into the presenter by
            // build.
            this.data = (List<T>) data;
            return this;
        }

        public Builder<T> setData(List<?> data) {
            return data(data);
        }

        public Builder<T> items(List<?> data) {
            return data(data);
        }

        public Builder<T> setItems(List<?> data) {
            return data(data);
        }

        /** Called once per created holder, with its view type. */
        public Builder<T> initHolder(Action2<CommonViewHolder, Integer> action) {
            // The four holder-setup aliases write this one field.
            this.onItemBindWithPosition = action;
            return this;
        }

        public Builder<T> onViewHolderCreated(Action2<CommonViewHolder, Integer> action) {
            return initHolder(action);
        }

        public Builder<T> setItemBinder(Action2<CommonViewHolder, Integer> action) {
            return initHolder(action);
        }

        public Builder<T> binder(Action2<CommonViewHolder, Integer> action) {
            return initHolder(action);
        }

        public RecyclerAdapter<T> build() {
            return build(null);
        }

        /**
         * Without a presenter a new one is made. Data given to the builder goes into the
         * presenter, whose list the adapter shows.
         */
        public RecyclerAdapter<T> build(Action2<CommonViewHolder, T> onItemBind) {
            // A presenter made here is kept in the builder, so a second build reuses it and
            // attaches it to the new adapter instead of the first.
            if (presenter == null) {
                presenter = new AdapterPresenter<>();
            }
            // setData clears the presenter's old items and selection, then copies the builder's
            // list in; later changes to that list are not seen. Null data leaves a supplied
            // presenter's contents as they were.
            if (data != null) {
                presenter.setData(data);
            }
            final AdapterPresenter<T> p = presenter;
            // The adapter gets the presenter's own list object from getData, not the builder's
            // list.
            RecyclerAdapter<T> adapter = new RecyclerAdapter<T>(layoutId, p.getData()) {
                @Override
                public void convert(CommonViewHolder holder, T item) {
                    // bindHolder runs before the caller's binder, so the binder can override what
                    // the selection listener set; it reads the holder's adapter position, not the
                    // item.
                    p.bindHolder(holder);
                    if (onItemBind != null) {
                        onItemBind.call(holder, item);
                    }
                }
            };
            // Set directly on the new adapter before it is returned, so it applies from the first
            // created holder.
            adapter.onItemBindWithPosition = onItemBindWithPosition;
            // Attached last, after the callbacks are in place; this replaces any adapter the
            // presenter was attached to before.
            adapter.setPresenter(p);
            return adapter;
        }

        public RecyclerAdapter<T> buildWithBinder(Action2<CommonViewHolder, T> onItemBind) {
            // All six binder aliases call build(onItemBind) and return a new adapter each time,
            // ending the chain.
            return build(onItemBind);
        }

        public RecyclerAdapter<T> setBinder(Action2<CommonViewHolder, T> onItemBind) {
            return build(onItemBind);
        }

        public RecyclerAdapter<T> bind(Action2<CommonViewHolder, T> onItemBind) {
            return build(onItemBind);
        }

        public RecyclerAdapter<T> bindWith(Action2<CommonViewHolder, T> onItemBind) {
            return build(onItemBind);
        }

        public RecyclerAdapter<T> onBindView(Action2<CommonViewHolder, T> onItemBind) {
            return build(onItemBind);
        }

        public RecyclerAdapter<T> setFileBinder(Action2<CommonViewHolder, T> onItemBind) {
            return build(onItemBind);
        }
    }
}
