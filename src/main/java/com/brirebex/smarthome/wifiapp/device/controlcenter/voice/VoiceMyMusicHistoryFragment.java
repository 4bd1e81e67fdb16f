/*
 * Lists songs for one type value and collect value of a device, fetched in pages of 15 by sending
 * a control command over the HTTP API, with the list arriving later as an RxBus
 * TransmissionStringMessage. getData builds the request, sendVoiceMsgToServer posts it and arms an
 * 8-second timeout, and onEvent cancels that timeout, filters the message by feed id, stream id
 * and type, and appends the songs. The shared state is page, the swipe-refresh spinner and the
 * adapter's load-more state: pull-to-refresh resets page to 0 and reaching the list end raises it.
 * Tapping a song sends a play command and opens the player screen.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * 我的音频历史记录 收藏列表
 */

public class VoiceMyMusicHistoryFragment extends BaseFragment {
    private Long mFeedId;
    private String mUuid;
    /**
     * Compared with the function of the first song in each reply, so this page skips lists meant
     * for sibling pages that receive the same bus messages.
     */
    private int type;
    public final static  String EXTRA_FEEDID = "feedId";
    public final static  String EXTRA_UUID = "uuid";
    public final static String EXTRA_TYPE = "type";
    public final static String EXTRA_COLLECT = "collect";
    private List<SongPlayInfo> mData;
    RecyclerAdapter<SongPlayInfo> adapter;
    AdapterPresenter<SongPlayInfo> adapterPresenter;
    @BindView(R.id.music_history) RecyclerView voice_music_history;
    @BindView(R.id.music_historyswip) SwipeRefreshLayout music_swip;
    /**
     * count is the page size sent in every request; page is the zero-based index of the next page
     * to fetch.
     */
    private int count = 15;
    private int page =  0;
    /**
     * Forwarded in every list request together with type.
     */
    private int collect;

    /**
     * Stores all four values in the arguments so they come back in onCreate after the framework
     * recreates the fragment.
     */
    public static VoiceMyMusicHistoryFragment newInstance(long feedId, String uuid, int type, int collect) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_FEEDID, feedId);
        args.putString(EXTRA_UUID, uuid);
        args.putInt(EXTRA_TYPE, type);
        args.putInt(EXTRA_COLLECT, collect);
        VoiceMyMusicHistoryFragment fragment = new VoiceMyMusicHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mFeedId stays null and type and collect stay 0.
            mFeedId = getArguments().getLong(EXTRA_FEEDID);
            mUuid = getArguments().getString(EXTRA_UUID);
            type = getArguments().getInt(EXTRA_TYPE);
            collect = getArguments().getInt(EXTRA_COLLECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_voice_my_music_history,
                container, false);
        ButterKnife.bind(this, contentView);
        //注册eventBus
        RxBus.get().register(this);

        initView();

        return contentView;
    }

    public void initView() {

        // The adapter is built on mData; onRefresh clears it through adapterPresenter and onEvent
        // appends through adapter.
        mData = new ArrayList<>();
        adapterPresenter = new AdapterPresenter<SongPlayInfo>();
        adapter = new RecyclerAdapter.Builder<SongPlayInfo>()
            .setData(mData)
            .setPresenter(adapterPresenter)
            .setLayoutId(R.layout.device_voice_mymusic_item)
            .build((holder, item) -> {
                // Null or empty names show a placeholder; commas are stripped from singer names,
                // so "A,B" is shown as "AB".
                if (TextUtils.isEmpty(item.getSongName())) {
                    holder.setText(R.id.music_name,"未知");
                } else {
                    holder.setText(R.id.music_name, item.getSongName());
                }
                if (TextUtils.isEmpty(item.getSingerName())) {
                    holder.setText(R.id.music_song_name, "未知");
                } else {
                    holder.setText(R.id.music_song_name, item.getSingerName().replace(",", ""));
                }
            });
        adapter.setLoadMoreEnabled(true);
        // The play command is sent and the player opened at once, without waiting for the
        // command's reply.
        adapter.setOnItemClickListener((parent, convertView, it, position) -> {
            playMusic(it);
            startPlayActivity();
        });
        // 控制是否显示空界面
        adapter.setEmptyLayout(getActivity(), R.layout.fragment_voice_empty_view);

        // While a pull-to-refresh is running, load-more is hidden and returns, so the two requests
        // do not overlap and page is not raised mid-refresh.
        adapter.setOnLoadMoreListener(() -> {
            // 是否在下拉刷新
            if (music_swip.isRefreshing()) {
                adapter.showLoadMore(false);
                return;
            }

            // An empty list has nothing to page past, so load-more is hidden; otherwise page goes
            // from 0 to 1 and the next 15 songs are requested.
            if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                // 每到加载更多回调此处
                adapter.showLoadMore(true);
                ++ page;

                getData();
            } else {
                adapter.showLoadMore(false);
            }
        });

        voice_music_history.setLayoutManager(new LinearLayoutManager(getActivity()));
        voice_music_history.addItemDecoration(new SpaceItemDecoration(30));
        voice_music_history.setAdapter(adapter);

        music_swip.setProgressBackgroundColorSchemeResource(android.R.color.white);
        music_swip.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        music_swip.setOnRefreshListener(() -> onRefresh());

        // Only a page that is already visible fetches here; pages built offscreen by the pager
        // wait for setUserVisibleHint.
        if (getUserVisibleHint()) {
            getData();
            music_swip.setRefreshing(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before onCreateView, while adapter is still null, hence the null check
        // below; the isRefreshing check keeps a second request from being sent while one is
        // pending.
        super.setUserVisibleHint(isVisibleToUser);
        // A page created while hidden fetches its first page once it becomes visible.
        if (isVisibleToUser && adapter != null && adapterPresenter.getData().isEmpty() && !music_swip.isRefreshing()) {
            getData();
            music_swip.setRefreshing(true);
        }
    }

    private void onRefresh() {
        // A refresh during a load-more is ignored, so page is not reset under a pending request;
        // otherwise the list is emptied and page 0 is fetched again.
        if (!adapter.isLoadingMore()) {
            page = 0;
            adapterPresenter.clear();
            getData();
        }
    }

    private void startPlayActivity() {
        // The player screen gets its extras under the keys "feedid" and "uuid", not this class's
        // EXTRA_ constants.
        Intent intent = new Intent(getActivity(), VoiceMusicPlayActivity.class);
        intent.putExtra("feedid", mFeedId);
        intent.putExtra("uuid", mUuid);
        startActivity(intent);
    }

    private void playMusic(SongPlayInfo item) {

        // The whole song is serialized to JSON as the command value; only a failure reply shows a
        // toast, with the server's msg.
        DeviceControlRequest.Command command = new DeviceControlRequest.Command();
        command.stream_id = "stream_voice_music_play";
        command.current_value = GsonUtils.toJson(item);

        sendVoiceMsgToServer(() -> new DeviceControlRequest.Command(command.stream_id, command.current_value), response -> {
            if (!response.isSuccess())
                showShortToast(response.msg + ",发送失败");
        });

    }

    @Override
    public void onDestroy() {
        //解注册
        RxBus.get().unregister(this);
        // Cancelling the pending timeout keeps its runnable from touching the views of a destroyed
        // fragment.
        stopTime();
        super.onDestroy();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The value is a JSON VoiceGetData built from count, page, collect and type; the song list
        // arrives later through onEvent, not in this response.
        DeviceControlRequest.Command command = new DeviceControlRequest.Command();
        command.stream_id = "stream_voice_music_list";
        VoiceGetData data = new VoiceGetData(count, page, collect, type);
        command.current_value = GsonUtils.toJson(data);

        sendVoiceMsgToServer(() -> new DeviceControlRequest.Command(command.stream_id, command.current_value),
                response -> response.isSuccess());
    }

    /**
     * 向服务端发送语音命令
     *
     * @param commandFunc0 命令参数
     */
    public void sendVoiceMsgToServer(
        Func0<DeviceControlRequest.Command> commandFunc0, Action1<? super DeviceControlResponse> action
                                    ) {
        // Every send, play commands included, restarts the 8-second timeout that the next bus
        // message cancels.
        startTime();

        // The token is read again on each call from the current user entity.
        String token = AppApplication.getInstance()
            .getApiComponent()
            .getUserEntity().getToken();

        final DeviceControlRequest.Command command = commandFunc0.call();
        List<DeviceControlRequest.Command> requestCommands = new ArrayList<>();
        requestCommands.add(command);

        // The request carries exactly one command, addressed to this page's feed id.
        DeviceControlRequest requset = new DeviceControlRequest("0", mFeedId, requestCommands);
        AppApplication.getInstance()
            .getApiComponent()
            .getRxGsonCachedApiService()
            .deviceControl(token, requset)
            .compose(DelayedTasks.ioToMainTransformer())
            .compose(bindUntilDestoryEvent())
            .doOnNext(response -> {

                // doOnNext runs before the caller's action: a success reply is reported to the
                // app's device interface, and a failure reply stops both spinners and shows an
                // offline toast.
                if (response.isSuccess()) {

                    baseAppDevicesInterface().onDeviceControlled(mFeedId, command.stream_id, command.current_value, response);
                } else {

                    if (music_swip.isRefreshing()) {
                        music_swip.setRefreshing(false);
                    }
                    if (adapter.isLoadMoreShown()) {
                        adapter.showLoadMore(false);
                    }

                    showShortToast("设备不在线，发送失败");
                }

            })
            .subscribe(action, throwable -> {

                // A network or stream error resets the same two spinners as a failure reply but
                // shows a network toast.
                if (music_swip.isRefreshing()) {
                    music_swip.setRefreshing(false);
                }
                if (adapter.isLoadMoreShown()) {
                    adapter.showLoadMore(false);
                }

                showShortToast("请检查网络，发送失败");
            });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; the timeout runnable is
     * posted to it.
     */
    Handler handler = new Handler();

    /**
     * Any bus message cancels the timeout first, even one for another device or stream.
     */
    @Subscribe
    public void onEvent(TransmissionStringMessage message) {

        stopTime();

        if (null == message || null == message.data || null == message.data.device
            || mFeedId.longValue() != message.data.device.feed_id) {
            return;
        }

        if (null == message.data.streams) return;

        for (int i = 0, size = message.data.streams.size(); i < size; i++) {
            TransmissionStringMessage.Streams streams = message.data.streams.get(i);

            if (streams == null) continue;

            if ("stream_voice_music_list".equals(streams.stream_id)) {

                if (streams.datapoints == null) continue;
                // Only the first datapoint of the stream is read.
                TransmissionStringMessage.Datapoints datapoints = streams.datapoints.get(0);
                if (datapoints.value == null) continue;

                List<SongPlayInfo> data = GsonUtils.parseList(SongPlayInfo.class, datapoints.value);

                // awaiting must be taken before setLoadingMore(false) clears the load-more state
                // it reads.
                boolean awaiting = music_swip.isRefreshing() || adapter.isLoadingMore();
                adapter.setLoadingMore(false);
                // An empty reply names no type, so only a page awaiting a reply takes it: it clears
                // the list only on page 0, then turns off further load-more.
                if (CollectionUtils.isEmpty(data)) {
                    if (!awaiting) return;
                    if (page == 0) {
                        adapterPresenter.clear();
                    }
                    adapter.setHasMore(false);
                    adapter.notifyDataSetChanged();
                    music_swip.setRefreshing(false);
                    return;
                }

                // A list whose first song has a different function belongs to a sibling page, for
                // example function 2 arriving at a type 3 page: nothing is added, but the spinner
                // still stops.
                if (data.get(0).getFunction() != type) {
                    adapter.showLoadMore(adapter.isLoadMoreShown());
                    music_swip.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    return;
                }

                // Items are appended, so a fresh page 0 relies on onRefresh having cleared the
                // list beforehand.
                adapter.addItems(data);

                music_swip.setRefreshing(false);
            }
        }
    }

    /**
     * Runs 8000 ms after the last startTime if no bus message cancelled it: stops both spinners
     * and shows a load-failure toast.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (music_swip.isRefreshing()) {
                music_swip.setRefreshing(false);
            }

            if (adapter.isLoadMoreShown()) {
                adapter.showLoadMore(false);
                adapter.notifyDataSetChanged();
            }
            showShortToast("加载失败");
        }
    };

    /**
     * Removing any pending run first means repeated sends restart the 8-second window rather than
     * stacking several timeouts.
     */
    private void startTime() {

        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler.postDelayed(runnable, 8000);
    }


    /**
     * Cancels the pending timeout without posting a new one.
     */
    private void stopTime() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
