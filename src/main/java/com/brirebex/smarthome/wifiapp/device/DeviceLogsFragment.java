/*
 * Base fragment that shows a device's stream logs in a RecyclerView, with pull-to-refresh and
 * load-more on scroll. setupList must run first. It stores the presenter and log type, wraps an
 * AdapterPresenter in a MultiItemTypeAdapter whose view type is each item's layout id, and wires
 * the scroll and refresh listeners to the presenter's loadLogs. Presenter results arrive in
 * onLogsLoaded, onLogsFailed and onLogsError. Each of these stops the refresh spinner, then either
 * appends parsed items or shows a toast. An empty or unparseable page immediately requests the
 * next one.
 */
package com.brirebex.smarthome.wifiapp.device;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsResponse;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.streamlog.LogItem;
import com.brirebex.smarthome.wifiapp.device.streamlog.LogItemParser;

import java.util.List;

/**
 * DeviceLogsFragment
 * MVP模式下的Fragment基础：
 * 一个Fragment控制一个View的展示与操作，其对应的Presenter则控制业务逻辑
 */
public abstract class DeviceLogsFragment extends DeviceTimerBaseFragment implements DeviceLogContracts.LogsView {

    private SwipeRefreshLayout refreshLayout;

    private DeviceLogContracts.LogsPresenter presenter;
    private LinearLayoutManager layoutManager;
    private AdapterPresenter<LogItem> adapter;
    private MultiItemTypeAdapter<LogItem> wrappedAdapter;

    /**
     * Passed to LogItemParser with each page to decide which log items are built; it stays 0 until
     * setupList sets it.
     */
    private int logType = 0;

    protected void setupList(
            RecyclerView recyclerView,
            SwipeRefreshLayout swipeRefreshLayout ,
            DeviceLogContracts.LogsPresenter presenter ,
            int logType) {
        this.refreshLayout = swipeRefreshLayout;
        this.presenter = presenter;
        this.logType = logType;

        //创建一个普通的适配器，并用装饰者模式 装饰一个显示空视图的适配器
        adapter = new AdapterPresenter<>();
        wrappedAdapter = new MultiItemTypeAdapter.Builder<LogItem>()
                .setPresenter(adapter)
                .setTypeSupport(new MultiItemTypeSupport() {
                    // Each item's layout id serves as its view type, so getLayoutId below maps a
                    // view type straight back to the layout to inflate.
                    @Override
                    public final int getItemViewType(int position, Object item) {
                        return ((LogItem) item).getLayoutId();
                    }

                    @Override
                    public final int getLayoutId(int viewType) {
                        return viewType;
                    }
                })
                .build((holder, logItem) -> bindItem(holder, logItem));

        // The wrapped adapter shows this view while the list has no items. MATCH_PARENT in both
        // directions, plus centring, makes it fill the list area. The -1 passed to addRule is
        // RelativeLayout.TRUE.
        View emptyView = View.inflate(getActivity(), R.layout.activity_message_empty, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        emptyView.setLayoutParams(layoutParams);
        wrappedAdapter.setEmptyEnabled(true);
        wrappedAdapter.setEmptyView(emptyView);

        //初始化视图对象
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Triggers once the last visible position reaches the final item, e.g. 20 items
                // with position 19 visible. It runs on every scroll callback, so repeated calls
                // are expected, and loadLogs(false) returns false while a request is still
                // pending.
                int itemCount = layoutManager.getItemCount();
                int lastItemIndex = layoutManager.findLastVisibleItemPosition();
                if (lastItemIndex >= itemCount - 1) {
                    if (DeviceLogsFragment.this.presenter.isNoMoreData()) {
                        showLongToast("没有更多了");
                    }else {
                        DeviceLogsFragment.this.presenter.loadLogs(false);
                    }
                }
            }
        });

        // Pull-to-refresh calls loadLogs(true), which resets paging to the first page of the
        // current day and cancels any pending request.
        swipeRefreshLayout.setOnRefreshListener(() -> {requestRefresh();});
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    private static void bindItem(CommonViewHolder holder, LogItem item) {
        item.bindView(holder);
    }

    private void requestRefresh() {
        presenter.loadLogs(true);
    }

    @Override
    public void onLogsLoaded(int dayOffset, int pageIndex, List<GetDeviceStreamsLogsResponse.Resultlist> resultlist) {

        stopRefreshing();
        // Only a refresh produces day 0, page 0, because every later load advances either the day
        // or the page. The old list is therefore cleared just before the new first page is added.
        if (dayOffset == 0 && pageIndex == 0) {
            adapter.clear();
        }

        // An empty page immediately asks for the next page or day. The chain ends when the
        // presenter reaches its three-day limit or marks noMoreData, at which point
        // loadLogs(false) starts nothing.
        if (resultlist == null || resultlist.isEmpty()) {
            presenter.loadLogs(false);
            return;
        }

        // The last argument is true for the first page of each day.
        List<LogItem> items = LogItemParser.buildLogItemsByDevice(resultlist, presenter.getUUIDA(), logType, pageIndex == 0);

        // A page that yields no items is handled like an empty page and moves loading on.
        if (items == null || items.isEmpty()) {
            presenter.loadLogs(false);
            return;
        }

        // Appended, so earlier pages stay above the new ones.
        wrappedAdapter.addData(items);
    }

    @Override
    public void onLogsFailed(int dayOffset, int pageIndex, String code, String msg) {
        stopRefreshing();
        showLongToast("加载失败");
    }

    @Override
    public void onLogsError(int dayOffset, int pageIndex, Throwable e) {
        stopRefreshing();
        showLongToast("加载失败");
    }

    /**
     * refreshLayout is null until setupList runs, and the spinner is only switched off when it is
     * showing.
     */
    private void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
