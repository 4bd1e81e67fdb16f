/*
 * A SwipeRefreshLayout that also detects a pull-up-to-load gesture on its first child, which it
 * adopts on the first layout if that child is a ListView or RecyclerView. Touch dispatch records
 * the Y of the latest down and up events, and each move event and each scroll-state change of the
 * child calls canLoadMore. That check needs an upward drag of at least the touch slop, the last
 * item visible, and no load already in progress. When it passes and a listener is registered,
 * loadMore enters the loading state, which adds a footer to a ListView. Callers end it with
 * setLoading(false), which removes the footer and resets the recorded Y values.
 */
package com.brirebex.smarthome;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zhlc.smarthome.R;

public class SwipeRefreshView extends SwipeRefreshLayout {

    static final String TAG = SwipeRefreshView.class.getSimpleName();

    /**
     * Reduces the per-span last positions of a staggered grid to one position. It reads index 0
     * before looping, so the array must have at least one element; for {7, 9, 8} it returns 9.
     */
    private static int findMaxPosition(int[] datas) {
        int max = datas[0];
        for (int data : datas) {
            if (data > max) {
                max = data;
            }
        }
        return max;
    }

    /**
     * 是否正在加载
     */
    private boolean loading;

    /**
     * 加到bootomView
     */
    private final View footerView;

    /**
     * 最后可见item
     */
    private int lastVisiblePosition = 0;

    /**
     * 每页数量
     */
    private int itemCount;

    /**
     * listView容器
     */
    private ListView listView;

    /**
     * recyclerView容器
     */
    private RecyclerView recyclerView;

    /**
     * Re-read from the RecyclerView on each canLoadMore call, so a layout manager swapped at
     * runtime is picked up.
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Y of the latest ACTION_DOWN; together with upY it gives the drag distance. Both are reset to
     * 0 by setLoading(false).
     */
    private float downY;

    /**
     * Y of the latest ACTION_UP; a positive downY - upY means the finger travelled upward.
     */
    private float upY;

    /**
     * 滑动临界值
     */
    private final int touchSlop;

    /**
     * 上拉加载接口
     */
    private OnLoadMoreListener loadMoreListener;

    /**
     * The footer is inflated once with no parent, so the same view can be added to and removed
     * from the ListView on each load. The touch slop is the platform's minimum drag distance in
     * pixels, scaled for the screen density.
     */
    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = inflate(context, R.layout.view_footer, null);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Child discovery runs only until one field is set; later layouts skip it. Only child 0 is
        // examined, and any other type leaves both fields null, so load-more never triggers.
        if (listView == null && recyclerView == null) {
            if (getChildCount() > 0) {
                if (getChildAt(0) instanceof ListView) {
                    //初始化 listView
                    listView = (ListView) getChildAt(0);
                    //设置 listView 的滑动监听
                    setListViewOnScroll();
                } else if (getChildAt(0) instanceof RecyclerView) {
                    //初始化 recyclerView
                    recyclerView = (RecyclerView) getChildAt(0);
                    //设置 recyclerView的滑动监听
                    setRecyclerViewOnScroll();
                }
            }
        }
    }

    /**
     * Only scroll-state changes matter here: each change (start of drag, fling, idle) re-runs the
     * load check, while onScroll does nothing.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            android.util.Log.e(TAG, "onScrollStateChanged: ");
            if (canLoadMore()) {
                loadMore();
            }
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

        }
    }

    /**
     * 设置 listView 的滑动监听
     */
    private void setListViewOnScroll() {
        listView.setOnScrollListener(new ScrollListener());
    }

    /**
     * addOnScrollListener adds to the RecyclerView's listeners rather than replacing them. Each
     * state change re-runs the load check, and onScrolled only logs.
     */
    private void setRecyclerViewOnScroll() {
        // 设置滚动监听
        Log.d(TAG, "setRecyclerViewOnScroll: ");
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged: ");

                if (canLoadMore()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled: ");
            }
        });

    }

    /**
     * The event is always handed to super afterwards, so the refresh gesture and child scrolling
     * keep working. During a move, upY still holds the value from the last ACTION_UP (or 0 after a
     * reset), and canLoadMore compares that value with the current downY.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 抬起
                upY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (canLoadMore()) {
                    loadMore();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * All three conditions are computed and then combined with AND. For example, with touchSlop
     * 24, downY 800 and upY 700, condition1 is 100 >= 24, which is true.
     */
    final boolean canLoadMore() {
        // 滑动状态
        boolean condition1 = (downY - upY) >= touchSlop;
        if (condition1) {
            Log.d(TAG, "canLoadMore: " + "------->  " + "是上拉状态");
        }
        // 判断能够加载
        boolean condition2 = false;
        // listView已经拖动到最后一个条目了
        if (listView != null && listView.getAdapter() != null) {
            // 当前每页条目数量
            if (itemCount > 0) {
                // 若当前条目已经够一页了
                if (listView.getAdapter().getCount() >= itemCount) {
                    // 判断是否是最后一个条目
                    condition2 =
                            listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
                }
            } else {
                // When no page size is set (itemCount 0 or less), only the last-visible check
                // applies. With 20 items, the result is true when getLastVisiblePosition() is 19.
                condition2 =
                        listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
            }
        }
        // Only one of listView or recyclerView is set by onLayout, so only one of these two blocks
        // produces condition2.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            layoutManager = recyclerView.getLayoutManager();
            // 当前每页条目数量
            if (itemCount > 0) {
                // 若当前条目已经够一页了
                if (recyclerView.getAdapter().getItemCount() >= itemCount) {
                    if (layoutManager instanceof LinearLayoutManager) {
                        // LinearLayoutManager获取最后一条可见position的方法
                        lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof GridLayoutManager) {
                        // GridLayoutManager获取最后一条可见position的方法
                        lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // StaggeredGridLayoutManager获取最后一条可见position的方法
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        // Takes the furthest position over all spans: with two spans reporting
                        // {18, 19}, lastVisiblePosition becomes 19.
                        lastVisiblePosition = findMaxPosition(lastPositions);
                    }
                    // This only logs. It compares against the layout manager's item count, while
                    // condition2 below uses the adapter's count.
                    if (lastVisiblePosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        Log.e(TAG, "canLoadMore: 滑动到底了");
                    }
                    // 判断是否是最后一个条目
                    condition2 =
                            lastVisiblePosition == recyclerView.getAdapter().getItemCount() - 1;
                } else {
                    // With itemCount 10 and only 6 items in the adapter, loading is never offered,
                    // whatever is visible.
                    condition2 = false;
                }
            } else {
                // If the layout manager is of neither type tested here, lastVisiblePosition keeps
                // the value from an earlier call.
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                    ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                    lastVisiblePosition = findMaxPosition(lastPositions);
                }
                // With 20 adapter items, this is true only when lastVisiblePosition is 19.
                condition2 =
                        lastVisiblePosition == recyclerView.getAdapter().getItemCount() - 1;
            }
            Log.e(TAG, "canLoadMore: lastVisiablePosition=" + lastVisiblePosition);
        }

        if (condition2) {
            Log.d(TAG, "canLoadMore: " + "------->  " + "是最后一个条目");
        }

        // 当前不处于正在加载状态
        boolean condition3 = !loading;
        if (condition3) {
            Log.d(TAG, "canLoadMore: " + "------->  " + "不是正在加载状态");
        }

        // A load is offered only when the upward drag, the last-item test and the not-loading test
        // all hold.
        return condition1 && condition2 && condition3;
    }

    /**
     * 加载更多
     */
    final void loadMore() {
        // Nothing happens without a listener. Otherwise loading becomes true, which makes
        // condition3 false, so no further load is offered until setLoading(false).
        if (loadMoreListener != null) {
            setLoading(true);
        }
    }

    /**
     * Setting true adds the footer to a ListView that has an adapter. Setting false removes it and
     * zeroes downY and upY, so condition1 stays false until a new down/up pair differs by the
     * slop.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            if (listView != null && listView.getAdapter() != null) {
                listView.addFooterView(footerView);
            }

            if (recyclerView != null && recyclerView.getAdapter() != null) {

            }
        } else {
            if (listView != null && listView.getAdapter() != null) {
                listView.removeFooterView(footerView);
            }

            this.downY = 0;
            this.upY = 0;
        }
    }

    /**
     * Page size for the full-page rule in canLoadMore; 0 or less disables that rule.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 上拉加载的接口回调
     */
    public interface OnLoadMoreListener {
    }
}
