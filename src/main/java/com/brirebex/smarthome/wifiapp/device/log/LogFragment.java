/*
 * Shows a device's stream logs in a pull-to-refresh list. For logType 6 it replaces the base list
 * with its own adapter that renders DoorLockLogItem entries. It also fetches the "names_orders"
 * stream to map member ids to names. It lets an owner of a main-type device rename members in a
 * dialog, and the dialog writes the updated map back with a stream update request. For any other
 * log type, every list hook defers to DeviceLogsFragment. onViewCreated calls the presenter, so
 * initInject or setPresenter must have set it first. nameMap and streamsResponse are shared
 * between the fetch, the item binding and the edit dialog.
 */
package com.brirebex.smarthome.wifiapp.device.log;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceStreamUpdateRequest;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsResponse;
import com.brirebex.smarthome.base.model.IDeviceInfo;
import com.brirebex.smarthome.base.ui.TextWatcherAdapter;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceLogContracts;
import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;
import com.brirebex.smarthome.wifiapp.device.streamlog.DoorLockLogItem;
import com.brirebex.smarthome.wifiapp.device.streamlog.LogItem;
import com.brirebex.smarthome.wifiapp.device.streamlog.LogItemParser;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LogFragment extends DeviceLogsFragment implements LogContract.LogViewContract {

    public static final String TAG = LogFragment.class.getName();

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Set by LogFragmentMembersInjector or by setPresenter. It is read for loadLogs, noMoreData
     * and getFeedId.
     */
    SensorHumanPresenter presenter;

    /**
     * Read from the arguments in onViewCreated. The value 6 switches setupList, onLogsLoaded,
     * onLogsFailed, onLogsError and the name fetch to this class's own handling.
     */
    int logType;
    long feedId;
    String uuid;
    DeviceUUIDInfo deviceUUIDInfo;
    /**
     * True only when the device found for uuid has deviceInfo reporting mainSubType TYPE_MAIN. It
     * decides whether bindItem attaches the edit handler.
     */
    boolean isOwner = false;

    /**
     * The last names_orders response, kept on success or when noMessagePush is true.
     * showEditMemberDialog refuses to open without it.
     */
    private GetDeviceStreamsResponse streamsResponse;
    /**
     * Maps a member id to a name. It is filled by a successful names_orders fetch or replaced by a
     * map that was just saved, and stays null until one of those happens.
     */
    private Map<Integer, String> nameMap;

    private LinearLayoutManager layoutManager;
    private AdapterPresenter<LogItem> itemAdapter;
    private MultiItemTypeAdapter<LogItem> wrapperAdapter;

    private AlertDialog dialog;

    /**
     * Packs the three values into the arguments, and onViewCreated reads them back under the same
     * keys.
     */
    public static LogFragment newInstance(long feedId, String uuid, int logType) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        args.putInt("logType", logType);

        LogFragment fragment = new LogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.device_fragment_log, container, false);
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments the fields keep their defaults: logType is 0, so the base list is
        // used, and isOwner ends up false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            logType = bundle.getInt("logType", 0);
            feedId = bundle.getLong("feedId");
            uuid = bundle.getString("uuid");

            deviceUUIDInfo = AppApplication.getInstance().getDeviceManager().getDeviceByMac(uuid);
        }
        // Ownership is recomputed on each view creation. Any missing link in the chain, such as no
        // device or no deviceInfo, leaves isOwner false.
        if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null && deviceUUIDInfo.deviceInfo.mainSubType() == IDeviceInfo.TYPE_MAIN) {
            isOwner = true;
        } else {
            isOwner = false;
        }

        // logType must be read before this call, because setupList picks the custom list only when
        // it is 6.
        setupList(recyclerView, swipeRefreshLayout, presenter, logType);
        // Loads the first page, then requests member names so door-lock items can be rebound with
        // names once they arrive.
        presenter.loadLogs(true);

        stopRefreshing();
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        // Forwards each non-null stream's id and current value to onSteamInfoChange. Failed,
        // null-result or empty responses are dropped without any callback.
        if (response.isSuccess()) {
            if (response.result == null) {
                return;
            }
            List<GetDeviceStreamResponse.Stream> list = response.result.streams;
            if (list == null || list.isEmpty()) {
                return;
            }

            for (GetDeviceStreamResponse.Stream stream : list) {
                if (stream == null) {
                    continue;
                }
                onSteamInfoChange(stream.stream_id, stream.current_value);
            }
        }
    }

    @Override
    public void onSteamInfoChange(String stream_id, String currentValue) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers on the RxBus so onEvent receives TransmissionStringMessage. onDestroy undoes
        // this.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        // Dismisses an open edit dialog so it does not outlive the fragment, and unregisters from
        // the bus before the super call.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;

        RxBusHelper.unregister(this);

        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // Bus messages that arrive before a presenter is set are ignored. Otherwise the base class
        // handles them with the presenter's feed id.
        if (presenter == null) {
            return;
        }
        super.onEvent(presenter.getFeedId(), message);
    }

    // Loads the member names ("names_orders" stream) of a door lock log
    private void stopRefreshing() {
        if (logType != 6) {
            return;
        }
        String token = AppApplication.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // The subscription is bound to the fragment's destroy event. Errors go to ignoreError and
        // leave nameMap and streamsResponse as they were.
        AppApplication.getInstance().getApiComponent().getRxFromCachedApiService().getDeviceStreams(token, String.valueOf(feedId), "names_orders")
                .subscribeOn(Schedulers.io()) // "work" (this + network access) in io scheduler
                .observeOn(AndroidSchedulers.mainThread()) // "response" in UI (main) thread
                .compose(this.bindUntilDestoryEvent())
                .subscribe(getDeviceStreamsResponse -> {
                    handleDeviceStreams(getDeviceStreamsResponse);
                }, LogFragment::ignoreError);
    }

    private void handleDeviceStreams(GetDeviceStreamsResponse response) {
        if (response.isSuccess()) {
            // The response is stored before the JSON checks, so the edit dialog can open even when
            // no names exist yet.
            streamsResponse = response;

            String json = null;
            List<GetDeviceStreamsResponse.Result> list = response.resultlist;
            if (list != null && !list.isEmpty()) {
                for (GetDeviceStreamsResponse.Result stream : list) {
                    if (stream == null) {
                        continue;
                    }
                    // Takes the first stream whose id is names_orders. A null list or no match
                    // leaves json null, and the method returns without touching nameMap.
                    if ("names_orders".equals(stream.stream_id)) {
                        json = stream.current_value;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Map<Integer, String> map = GsonUtils.parseIntStringMap(json);

            Log.e("LogFragment", "map = " + map);
            // Replaces the whole map, then rebinds every item so bindItem picks up the names.
            nameMap = map;

            if (wrapperAdapter != null) {
                wrapperAdapter.notifyDataSetChanged();
            }
        } else {
            // A failed response is still kept when noMessagePush is true, and showEditMemberDialog
            // accepts that case too.
            if (response.noMessagePush()) {
                streamsResponse = response;
            }
        }
    }

    private static void ignoreError(Throwable throwable) {

    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        // Builds a component from the app component and a ViewModule for this view, feedId and
        // uuid. Injecting this fragment sets presenter, which is then returned to the caller.
        LogPresenterComponent.builder()
                .appComponent(baseAppComponent())
                .logPresenterModule(new ViewModule(this, feedId, uuid))
                .build()
                .injectFragment(this);
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The cast requires the presenter passed in to be a SensorHumanPresenter; any other type
        // throws ClassCastException.
        this.presenter = (SensorHumanPresenter) presenter;
        Log.e(TAG, "setPresenter mSensorTempPresenter = " + this.presenter);
    }

    /**
     * Set only by the logType 6 list so requestRefresh can stop the spinner. It stays null for
     * other types.
     */
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected final void setupList(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, DeviceLogContracts.LogsPresenter presenter, int logType) {
        // Tests the field, not the parameter. The two match when called from onViewCreated.
        if (this.logType != 6) {
            super.setupList(recyclerView, swipeRefreshLayout, presenter, logType);
            return;
        }

        refreshLayout = swipeRefreshLayout;

        // itemAdapter holds the data while wrapperAdapter renders it. Each item's layout id also
        // serves as its view type, so getLayoutId returns the view type unchanged.
        itemAdapter = new AdapterPresenter<>();
        wrapperAdapter = new MultiItemTypeAdapter.Builder<LogItem>()
                .setPresenter(itemAdapter)
                .setTypeSupport(new MultiItemTypeSupport() {
                    @Override
                    public int getItemViewType(int position, Object item) {
                        return ((LogItem) item).getLayoutId();
                    }

                    @Override
                    public int getLayoutId(int viewType) {
                        return viewType;
                    }
                })
                .build(this::bindItem);

        // The empty view fills its parent and is centred in it, and the adapter shows it while the
        // list has no items.
        View emptyView = View.inflate(getActivity(), R.layout.activity_message_empty, null);
        RelativeLayout.LayoutParams emptyViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        emptyView.setLayoutParams(emptyViewLayoutParams);

        wrapperAdapter.setEmptyEnabled(true);
        wrapperAdapter.setEmptyView(emptyView);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The bottom is reached when the last visible position is the final index; for
                // example, position 19 of 20 items counts. Each scroll event at that point runs
                // the check again.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                //是否滚动到底部
                if (lastVisibleItem >= totalItemCount - 1) {
                    // The presenter's noMoreData flag chooses between a toast and loading the next
                    // page with loadLogs(false).
                    if (LogFragment.this.presenter.noMoreData) {
                        LogFragment.this.showLongToast("没有更多了");
                    } else {
                        LogFragment.this.presenter.loadLogs(false);
                    }
                }
            }
        });

        // A pull gesture calls onRefresh, which reloads the first page and fetches member names
        // again.
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void bindItem(CommonViewHolder holder, LogItem item) {
        // Door-lock items are bound here so names from nameMap can be applied. Other item types
        // bind themselves.
        if (item instanceof DoorLockLogItem) {
            DoorLockLogItem doorLockItem = (DoorLockLogItem) item;
            Log.e("LogFragment", "doorLockItem = " + doorLockItem);

            holder.setText(R.id.timeTv, doorLockItem.time);
            // Without an id string the item's message is shown. With one, a name found for the
            // item's id is shown as state plus the name in brackets: state S and name N give
            // "S(N)". If no name is found, the message is shown.
            if (TextUtils.isEmpty(doorLockItem.idStr)) {
                holder.setText(R.id.messageTv, doorLockItem.message);
            } else {
                if (nameMap != null && !nameMap.isEmpty()) {
                    String name = nameMap.get(doorLockItem.id);
                    if (TextUtils.isEmpty(name)) {
                        holder.setText(R.id.messageTv, doorLockItem.message);
                    } else {
                        holder.setText(R.id.messageTv, doorLockItem.state + "(" + name + ")");
                    }
                } else {
                    holder.setText(R.id.messageTv, doorLockItem.message);
                }
            }

            // Only owners get a click handler, and for them the visibility argument depends on
            // valid. Non-owners get a fixed value.
            if (isOwner) {
                holder.setVisibility(R.id.editMemberIv, doorLockItem.valid ? 1 : 2);
                holder.setOnClickListener(R.id.editMemberIv, (View v) -> {
                    showEditMemberDialog(doorLockItem, v);
                });
            } else {
                holder.setVisibility(R.id.editMemberIv, 3);
            }
        } else {
            item.bindView(holder);
        }
    }

    private void showEditMemberDialog(DoorLockLogItem doorLockItem, View v) {
        // The dialog opens only for a valid item, and only after a names_orders response was kept,
        // whether successful or flagged noMessagePush.
        if (!doorLockItem.valid) {
            return;
        }
        if (streamsResponse == null) {
            return;
        }
        if (!streamsResponse.isSuccess() && !streamsResponse.noMessagePush()) {
            return;
        }

        // Any dialog still showing is dismissed first, so at most one edit dialog is open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        String name = null;
        if (nameMap != null && !nameMap.isEmpty()) {
            name = nameMap.get(doorLockItem.id);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_et_input_in_dialog, null, false);
        TextInputEditText editText = (TextInputEditText) view.findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcherAdapter(editText));
        // Prefills the current name and puts the cursor after it.
        if (!TextUtils.isEmpty(name)) {
            editText.setText(name);
            editText.setSelection(name.length());
        }

        dialog = new AlertDialog.Builder(getActivity())
                .setTitle("修改成员名称")
                .setView(view)
                .setPositiveButton("确定", (DialogInterface dialog, int which) -> {
                    // Hands the field, the item and the dialog to saveMemberName. Cancel adds no
                    // work beyond the button's normal dismiss.
                    saveMemberName(editText, doorLockItem, dialog, which);
                })
                .setNegativeButton("取消", LogFragment::onDialogCancel)
                .create();
        dialog.show();
    }

    private void onRefresh() {
        // Same order as onViewCreated: the first page, then member names.
        presenter.loadLogs(true);

        stopRefreshing();
    }

    private void saveMemberName(TextInputEditText editText, DoorLockLogItem doorLockItem, DialogInterface dialog, int which) {
        // Builds a full copy of the name map with this item's entry set or removed, and sends the
        // whole map as a stream update. nameMap itself changes only after the server reports
        // success.
        String name = editText.getText().toString();

        String token = AppApplication.getInstance().getToken();
        // Without a token the input is dropped and no request is sent.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Trimming runs only on non-empty input. Text made only of spaces trims to empty and then
        // counts as a removal.
        if (!TextUtils.isEmpty(name)) {
            name = name.trim();
        }

        Map<Integer, String> map = new ArrayMap<>();
        // With no existing names, an empty input sends an empty map. Otherwise the old map is
        // copied: for example, {1:A, 2:B} with id 2 cleared sends {1:A}.
        if (nameMap == null || nameMap.isEmpty()) {
            if (!TextUtils.isEmpty(name)) {
                map.put(doorLockItem.id, name);
            }
        } else {
            map.putAll(nameMap);
            if (!TextUtils.isEmpty(name)) {
                map.put(doorLockItem.id, name);
            } else {
                if (map.containsKey(doorLockItem.id)) {
                    map.remove(doorLockItem.id);
                }
            }
        }
        DeviceStreamUpdateRequest request = new DeviceStreamUpdateRequest(feedId, map);

        Log.e("deviceStreamUpdate", "request = " + request);
        AppApplication.getInstance().getApiComponent().getRxFromCachedApiService().deviceStreamUpdate(token, request)
                .subscribeOn(Schedulers.io()) // "work" (this + network access) in io scheduler
                .observeOn(AndroidSchedulers.mainThread()) // "response" in UI (main) thread
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe((BaseResponse response) -> {
                    onSaveResponse(map, response);
                }, (Throwable throwable) -> {
                    onSaveFailure(throwable);
                });
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {

    }

    private void onSaveResponse(Map<Integer, String> map, BaseResponse response) {
        // On success the sent map becomes nameMap and every item is rebound. On failure nameMap
        // keeps its old value.
        if (response.isSuccess()) {
            showShortToast("保存成功");
            nameMap = map;
            wrapperAdapter.notifyDataSetChanged();
        } else {
            showShortToast("保存失败");
        }
    }

    private void onSaveFailure(Throwable throwable) {
        // Transport errors show the same failure toast as a rejected response.
        showShortToast("保存失败");
    }

    @Override
    public final void onLogsLoaded(int dayOffset, int pageIndex, List<GetDeviceStreamsLogsResponse.Resultlist> list) {
        // For logType 6 it stops the spinner first. It clears the list only when page 0 of day
        // offset 0 arrives, then appends parsed items, telling the parser whether this is page 0.
        if (logType != 6) {
            super.onLogsLoaded(dayOffset, pageIndex, list);
            return;
        }

        requestRefresh();

        if (dayOffset == 0 && pageIndex == 0) {
            itemAdapter.clear();
        }

        // An empty page, or one that parses to no items, immediately asks the presenter for the
        // next load instead of showing nothing.
        if (list == null || list.isEmpty()) {
            presenter.loadLogs(false);
            return;
        } else {
            List<LogItem> logItems = LogItemParser.buildLogItems(list, pageIndex == 0);
            if (logItems == null || logItems.isEmpty()) {
                presenter.loadLogs(false);
                return;
            } else {
                wrapperAdapter.addData(logItems);
            }
        }
    }

    @Override
    public final void onLogsFailed(int dayOffset, int pageIndex, String code, String msg) {
        if (logType != 6) {
            super.onLogsFailed(dayOffset, pageIndex, code, msg);
            return;
        }

        // For logType 6, a failed load only stops the spinner, and the list keeps the items it
        // already shows.
        requestRefresh();
    }

    @Override
    public final void onLogsError(int dayOffset, int pageIndex, Throwable error) {
        if (logType != 6) {
            super.onLogsError(dayOffset, pageIndex, error);
            return;
        }

        // Errors are handled like failures: the spinner stops and the current items stay.
        requestRefresh();
    }

    // Ends the pull-to-refresh animation if it is running
    private void requestRefresh() {
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

}
