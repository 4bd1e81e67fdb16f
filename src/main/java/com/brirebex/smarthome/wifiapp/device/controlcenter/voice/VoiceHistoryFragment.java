/*
 * Shows a paged list of a speaker's voice question and answer history for one device, and lets the
 * user pull to refresh or scroll for more. loadData sends a device control command on the
 * "stream_voice_ask_find" stream with the page size and page index as JSON. The HTTP response only
 * reports success or failure, and the history rows arrive later over RxBus as a
 * TransmissionStringMessage, which onEvent appends to the list. The field page is shared by the
 * refresh, load-more, failure and message paths: refresh resets it to 0, load-more increments it,
 * and a failed request rolls it back.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * 音箱语音历史记录
 *
 */
public class VoiceHistoryFragment extends BaseFragment {

    /**
     * 设备feedid
     */
    public static final String ARGUMENT_FEEDID = "feedId";
    /**
     * Key for the device uuid argument, which is passed on to VoiceClockActivity when a clock
     * entry is tapped.
     */
    public static final String ARGUMENT_UUID = "uuid";

    /**
     * Assigned by ButterKnife.bind in onCreateView, so it is null before the view is created.
     */
    @BindView(R.id.music_historyswip)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.device_voice_history)
    RecyclerView mRecyclerView;

    /**
     * Read from the arguments in onCreate, then used both to address requests and to ignore pushed
     * messages for other devices.
     */
    private Long mFeedId;
    private String mUuid;

    /**
     * Both values are stored in the fragment's arguments, so onCreate can read them again when the
     * fragment is recreated.
     */
    public static VoiceHistoryFragment newInstance(long feedid, String uuid) {
        Bundle arguments = new Bundle();
        arguments.putLong(ARGUMENT_FEEDID, feedid);
        arguments.putString(ARGUMENT_UUID, uuid);
        VoiceHistoryFragment fragment = new VoiceHistoryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only filled when the fragment was built through newInstance.
        mFeedId = getArguments().getLong(ARGUMENT_FEEDID);
        mUuid = getArguments().getString(ARGUMENT_UUID);
        // Requests page 0 as soon as the fragment is created, before its view exists, and the rows
        // come back through onEvent.
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_history, container, false);
        ButterKnife.bind(this, view);
        // onEvent only starts receiving pushed history once the view is created, and the matching
        // unregister is in onDestroy.
        RxBus.get().register(this);
        initView();
        return view;
    }

    /**
     * count is the number of records asked for per request, and page is the zero-based page index
     * sent with it.
     */
    private int count = 10;
    private int page = 0;
    /**
     * data backs the adapter, and rows are added and cleared through presenter, which is connected
     * to the same adapter in initView.
     */
    private List<VoiceHistoryItem> data;
    AdapterPresenter<VoiceHistoryItem> presenter;
    RecyclerAdapter<VoiceHistoryItem> adapter;
    private List<String> mTempList;
    private List<Integer> mPositionList;


    private void initView() {
        data = new ArrayList<>();
        mTempList = new ArrayList<>();
        mPositionList = new ArrayList<>();
        presenter = new AdapterPresenter<>();
        adapter = new RecyclerAdapter.Builder<VoiceHistoryItem>()
                .setData(data)
                .setPresenter(presenter)
                .setItemLayout(R.layout.item_device_voice_history)
                .build((holder, item) -> {
                    // Row binder that fills the question and answer text, then styles the question
                    // bubble by answer type.
                    holder.setText(R.id.device_voice_history_ask, item.getQuestion());
                    holder.setText(R.id.device_voice_history_ans, item.getAnswer());

                    // 回答的类型， 1：闹钟， 2：闹钟，3:闹钟，4:闹钟，5:音乐，
                    int type = item.getType();
                    // Types 1 to 4 all get the clock background and icon, and type 5 gets the
                    // music ones; any other type sets neither here.
                    if (type == 1) {
                        holder.setBackgroundResource(R.id.device_voice_ask_item, R.drawable.device_voice_ask_item_clock);
                        holder.setImageResource(R.id.device_voice_history_ask_img, R.drawable.device_voice_ask_icon_clock);
                    } else if (type == 2) {
                        holder.setBackgroundResource(R.id.device_voice_ask_item, R.drawable.device_voice_ask_item_clock);
                        holder.setImageResource(R.id.device_voice_history_ask_img, R.drawable.device_voice_ask_icon_clock);
                    } else if (type == 3) {
                        holder.setBackgroundResource(R.id.device_voice_ask_item, R.drawable.device_voice_ask_item_clock);
                        holder.setImageResource(R.id.device_voice_history_ask_img, R.drawable.device_voice_ask_icon_clock);
                    } else if (type == 4) {
                        holder.setBackgroundResource(R.id.device_voice_ask_item, R.drawable.device_voice_ask_item_clock);
                        holder.setImageResource(R.id.device_voice_history_ask_img, R.drawable.device_voice_ask_icon_clock);
                    } else if (type == 5) {
                        holder.setBackgroundResource(R.id.device_voice_ask_item, R.drawable.device_voice_ask_item_music);
                        holder.setImageResource(R.id.device_voice_history_ask_img, R.drawable.device_voice_ask_icon_music);
                    }
                });

        adapter.setLoadMoreEnable(true);
        // fragment_voice_empty_view is the layout the adapter uses when it has no rows.
        adapter.setEmptyLayout(getActivity(), R.layout.fragment_voice_empty_view);
        // Only types 1, 2 and 3 open the clock screen for this device; taps on type 4, type 5 or
        // any other type do nothing.
        adapter.setOnItemClickListener((parent, view, item, position) -> {
            switch (item.getType()){
                case 1:{
                    VoiceClockActivity.launchActivity(getActivity(), mUuid);
                }break;
                case 2:{
                    VoiceClockActivity.launchActivity(getActivity(), mUuid);
                }break;
                case 3:{
                    VoiceClockActivity.launchActivity(getActivity(), mUuid);
                }break;
            }
        });

        // Runs when the list reaches its end. The next page is requested only if some rows are
        // already loaded, and page is incremented before the request. For example, after page 0
        // loads, page becomes 1. If that request fails, sendVoiceMsgToServer rolls it back to 0.
        adapter.setOnLoadMoreListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            adapter.setShowFooter(false);
            adapter.notifyDataSetChanged();
            if (mSwipeRefreshLayout.isRefreshing()) {
                adapter.setHasMoreData(false);
            } else {
                if (adapter.getData() != null && adapter.getData().size() > 0) {
                    adapter.setHasMoreData(true);
                    page++;
                    loadData();
                } else {
                    adapter.setHasMoreData(false);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(30));
        mRecyclerView.setAdapter(adapter);

        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull to refresh reloads from the first page.
        mSwipeRefreshLayout.setOnRefreshListener(() -> onRefresh());
    }

    /**
     * Ignored while the adapter is loading. Otherwise page is reset to 0 and the rows are cleared
     * first, so the first page replaces the list instead of being appended to it.
     */
    private void onRefresh() {
        if (!adapter.isLoading()) {
            page = 0;
            presenter.clear();
            loadData();
        }
    }


    /**
     * The request body is VoiceGetData(count, page) as JSON, so with the defaults the second
     * load-more asks for 10 records at page 2. The success action only evaluates isSuccess, so the
     * list itself is filled only by onEvent.
     */
    private void loadData() {
        final DeviceControlRequest.Command[] commands = new DeviceControlRequest.Command[1];
        DeviceControlRequest.Command command = new DeviceControlRequest.Command();
        command.stream_id = "stream_voice_ask_find";
        command.current_value = GsonUtils.toJson(new VoiceGetData(count, page));
        commands[0] = command;
        sendVoiceMsgToServer(() -> new DeviceControlRequest.Command(commands[0].stream_id, commands[0].current_value),
                response -> response.isSuccess());

    }

    /**
     * Sends a single command for mFeedId. On a successful response the sent value is recorded
     * through onDeviceControlled. On an unsuccessful response or an error, the refresh spinner is
     * stopped and a toast is shown.
     */
    public void sendVoiceMsgToServer(Func0<DeviceControlRequest.Command> func, Action1<? super DeviceControlResponse> action) {

        // The access token is taken from the logged-in user entity of the application's API
        // component.
        String accessToken = AppApplication.getInstance().getApiComponent().getUserEntity().getToken();
        final DeviceControlRequest.Command command = func.call();
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(command);
        // One request carries exactly the single command built by func, addressed to mFeedId.
        DeviceControlRequest request = new DeviceControlRequest("0", mFeedId, commands);
        AppApplication.getInstance().getApiComponent().getRxGsonCachedApiService()
                .deviceControl(accessToken, request)
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilDestoryEvent())
                .doOnNext(response -> {
                    // On success, the sent stream and value are recorded together with the
                    // response through onDeviceControlled.
                    if (response.isSuccess()) {
                        baseAppDevicesInterface().onDeviceControlled(mFeedId, command.stream_id, command.current_value, response);
                    } else {
                        // When the footer is showing, a load-more was in flight, so more data is
                        // allowed again and page is stepped back. The next load-more then asks for
                        // the same page again, and page never goes below 0.
                        if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
                        if (adapter.isShowFooter()) {
                            adapter.setHasMoreData(true);
                            if (page > 0) page--;
                        }
                        showShortToast("设备不在线，发送失败");
                    }
                })
                .subscribe(action, throwable -> {
                    if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
                    if (adapter.isShowFooter()) {
                        adapter.setHasMoreData(true);
                        if (page > 0) page--;
                    }
                    showShortToast("请检查网络，发送失败");
                });
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    private long time;

    @Subscribe
    public void onEvent(TransmissionStringMessage msg) {

        // Messages without data or device information are ignored.
        if (msg == null || msg.data == null || msg.data.device == null) return;

        long feedid = mFeedId;

        // Only pushes for this fragment's device feed are handled.
        if (feedid != msg.data.device.feed_id) return;

        if (msg.data.streams == null) return;

        int streamsListSize = msg.data.streams.size();
        for (int i = 0; i < streamsListSize; i++) {
            TransmissionStringMessage.Streams stream = msg.data.streams.get(i);
            // Only the history stream is read, and only its first datapoint.
            if (stream != null && "stream_voice_ask_find".equals(stream.stream_id)) {
                if (stream.datapoints != null && !stream.datapoints.isEmpty()) {
                    TransmissionStringMessage.Datapoints dp = stream.datapoints.get(0);
                    if (dp.value != null) {

                        // A value that does not parse to a JSON element is taken to mean there are
                        // no more pages.
                        JsonElement element = GsonUtils.parseJsonElement(dp.value);
                        adapter.setLoading(false);
                        if (element == null) {
                            adapter.setHasMoreData(false);
                        } else {
                            // On the first page, load-more stays enabled. On later pages, the
                            // loading footer is removed before the new rows are added.
                            if (page == 0) {
                                adapter.setHasMoreData(true);
                                mSwipeRefreshLayout.setRefreshing(false);
                            } else {
                                mSwipeRefreshLayout.setRefreshing(false);
                                adapter.setShowFooter(false);
                                adapter.notifyDataSetChanged();
                            }
                            // A JSON array is added as a list of rows and a single object as one
                            // row. Any other JSON value adds nothing.
                            if (element.isJsonArray()) {
                                List<VoiceHistoryItem> list = GsonUtils.parseList(VoiceHistoryItem.class, dp.value);
                                presenter.addAll(list);
                            } else if (element.isJsonObject()) {
                                VoiceHistoryItem voiceHistoryItem = GsonUtils.fromJson(dp.value, VoiceHistoryItem.class);
                                presenter.add(voiceHistoryItem);
                            }
                        }
                    }
                }
            }
        }
    }

}
