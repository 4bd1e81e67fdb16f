/*
 * Fetches a voice device's music list page by page and lets the user pick one song to return to
 * the calling activity. Each fetch sends a "fetchmusiclist1" command with the page index over the
 * device-control API. The songs arrive separately as a TransmissionStringMessage on the event bus,
 * and parseMusicList filters them by feed id before they are appended. pageIndex and noMoreData
 * are shared by the scroll listener, refresh and onMusicListLoaded: an idle scroll at the end
 * requests the next page, and a page with fewer than 10 songs stops paging. Picking a song sets
 * the activity result, finishes the activity and saves the choice for the device uuid.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.voice.VoiceMasterMusicInfo;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;

public class VoiceMasterMusicListGetFragment extends BaseFragment {

    @BindView(R.id.swipelayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    RecyclerAdapter<VoiceMasterMusicInfo> adapter;
    AdapterPresenter<VoiceMasterMusicInfo> listHelper;
    /**
     * Zero-based page number. Loading page 0 clears the list first.
     */
    int pageIndex = 0;
    boolean noMoreData = false;


    String deviceUuid;
    long feedId;
    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a "uuid" argument. feedId stays 0 when no device matches, and every command and
        // message filter then uses 0.
        deviceUuid = getArguments().getString("uuid");

        DeviceUUIDInfo uuidInfo = baseAppDevicesInterface().getDeviceByMac(deviceUuid);
        if (uuidInfo != null) {
            feedId = uuidInfo.deviceInfo.feedId();
        }

        // Registration lets onEvent receive TransmissionStringMessage posts until onDestroy.
        RxBusHelper.register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voicemaster_get_musiclist, container, false);
        ButterKnife.bind(this, view);

        // Each row is a single text view showing the song name.
        adapter = new RecyclerAdapter.Builder<VoiceMasterMusicInfo>()
                .setLayoutId(android.R.layout.simple_list_item_1)
                .setPresenter(new AdapterPresenter<>())
                .setBinder(VoiceMasterMusicListGetFragment::bindItem);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Pull-to-refresh restarts paging at page 0.
        refreshLayout.setOnRefreshListener(this::refresh);

        listHelper = adapter.getPresenter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::showSelectDialog);

        // 滚动到底部时加载下一页
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isAtBottom = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling stops. With 10 rows and last visible position 9, 9 +
                // 1 == 10, so page 1 is requested. An empty list also matches, because the last
                // visible position is then -1 and -1 + 1 == 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (noMoreData) return;

                    LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    isAtBottom = (lm.findLastVisibleItemPosition() + 1 == listHelper.getItemCount());
                    if (isAtBottom) {
                        // The page number advances before the request and is not rolled back if
                        // the request fails.
                        pageIndex += 1;
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadPage(pageIndex);
                    }
                }


            }
        });

        return view;
    }


    private static void bindItem(CommonViewHolder c, VoiceMasterMusicInfo data) {
        c.setText(android.R.id.text1, data.songname);
    }


    // ---------------------------------

    private void refresh() {
        // Any earlier timeout is cancelled first so only one is pending. After 10 seconds the
        // loading indicators hide even if no message has arrived.
        pageIndex = 0;
        noMoreData = false;
        loadPage(pageIndex);
        DelayedTasks.unsubscribe(timeoutSubscription);
        timeoutSubscription = DelayedTasks.runDelayedOnMain(10_000L, this::hideLoading);
    }

    Subscription timeoutSubscription;

    private void hideLoading() {
        refreshLayout.setRefreshing(false);
        loadingLayout.setVisibility(View.GONE);
    }

    // ---------------------------------

    AlertDialog selectDialog;
    private VoiceMasterMusicInfo selectedMusic;

    /**
     * The dialog and its button lambda are created on the first tap only. The lambda reads the
     * selectedMusic field, which is updated on every tap, so it always uses the latest song.
     */
    private void showSelectDialog(ViewGroup parent, View view, VoiceMasterMusicInfo favorite, Integer position) {
        selectedMusic = favorite;
        if (selectDialog == null) {
            selectDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("选择音乐")
                    .setMessage("选取当前歌曲播放吗？")
                    .setPositiveButton("选择", (dialogInterface, i) -> saveSelectedMusic(selectedMusic, dialogInterface, i))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            if (!selectDialog.isShowing()) selectDialog.show();
        }
    }

    /**
     * The activity result carries the song's id and name. The choice is also saved for this device
     * uuid after the activity is finished.
     */
    private void saveSelectedMusic(VoiceMasterMusicInfo favorite, DialogInterface dialogInterface, int i) {
        long select = favorite.musicitemid;
        FragmentActivity activity = getActivity();

        Intent intent = new Intent();
        intent.putExtra("musicitemid", select);
        intent.putExtra("songname", favorite.songname);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

        SharedPreferenceHelper.get().saveVoiceMasterMusicsByUUid(deviceUuid, select, favorite.songname);
    }

    // ---------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The initial load shows the refresh spinner and requests page 0, with no timeout set
        // here.
        pageIndex = 0;
        refreshLayout.setRefreshing(true);
        loadPage(pageIndex);
    }

    private void loadPage(int index) {
        if (index == 0) {
            listHelper.clear();
            adapter.notifyDataSetChanged();
        }
        sendCommand(() -> buildFetchCommand(index), this::handleResponse);
    }

    private static DeviceControlRequest.Command buildFetchCommand(int index) {
        // The page number is sent as a string value, e.g. page 2 becomes "2".
        return new DeviceControlRequest.Command("fetchmusiclist1", "" + index);
    }

    /**
     * Success does nothing here, since songs come through onEvent. A failure shows the server
     * message if there is one, logs the code and message, and hides the bottom loading layout.
     */
    private void handleResponse(DeviceControlResponse response) {
        if (!response.isSuccess()) {
            if (!TextUtils.isEmpty(response.msg)) {
                showShortToast(response.msg);
            }
            Timber.d(response.code + "##" + response.msg);
            loadingLayout.setVisibility(View.GONE);

        }
    }

    // ----------------------------------------------
    // ----------------------------------------------

    private void sendCommand(Func0<DeviceControlRequest.Command> command,
                             Action1<? super DeviceControlResponse> action) {
        // The app token is sent as the user id of the request.
        String userId = appApplication().getToken();

        // The command is built here and sent as a one-element list for this device's feed.
        DeviceControlRequest.Command deviceCommand = command.call();

        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(deviceCommand);

        DeviceControlRequest controlRequest = new DeviceControlRequest(feedId, commands);

        appComponent().getRxGsonCachedApiService()
                .deviceControl(userId, controlRequest)
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilDestoryEvent())
                .doOnNext(r -> updateDeviceState(deviceCommand, r))
                .subscribe(action, t -> {
                    logError(t);
                    loadingLayout.setVisibility(View.GONE);
                });
    }

    private void updateDeviceState(DeviceControlRequest.Command command, DeviceControlResponse response) {
        // Only successful responses are passed on, with the command's stream id and value.
        if (response.isSuccess()) {
            baseAppDevicesInterface().onDeviceControlled(feedId, command.stream_id,
                    command.current_value, response);
        }
    }

    private static void logError(Throwable t) {
        if (!TextUtils.isEmpty(t.getMessage())) {
            Timber.d(t.getMessage());
        }
    }

    // ----------------------------------------------

    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // Parsing runs inside the chain, so a parse exception reaches onFetchError and then the
        // stack-trace printer.
        if (message == null) return;

        Observable.just(message)
                .map(this::parseMusicList)
                .compose(DelayedTasks.ioToMainTransformer())
                .doOnError(this::onFetchError)
                .subscribe(this::onMusicListLoaded, Throwable::printStackTrace);
    }

    /**
     * Stops only the refresh spinner; the bottom loading layout stays as it was.
     */
    private void onFetchError(Throwable throwable) {
        refreshLayout.setRefreshing(false);
    }

    private void onMusicListLoaded(List<VoiceMasterMusicInfo> voiceMasterMusicInfos) {
        refreshLayout.setRefreshing(false);
        loadingLayout.setVisibility(View.GONE);

        // A null or empty result adds nothing, but it still counts as a short page below.
        if (CollectionUtils.isEmpty(voiceMasterMusicInfos)) {
            Timber.d("voiceMasterMusicInfos was null.");
        } else {
            listHelper.addAll(voiceMasterMusicInfos);
        }

        int size = 0;
        if (voiceMasterMusicInfos != null)
            size = voiceMasterMusicInfos.size();
        Timber.d(pageIndex + " ## voiceMasterMusicInfos ## " + size);

        // 一页不足 10 条时视为没有更多数据
        if (size == 0 || size < 10) {
            showShortToast("没有更多了");
            noMoreData = true;
        } else {
            noMoreData = false;
        }
    }

    /**
     * Accepts only messages with data code 103 whose device feed id equals feedId; anything else
     * returns null. Datapoints of "fetchmusiclist1" streams are keyed by their "at" value parsed
     * as a long, so a non-numeric value throws, and a repeated key overwrites. LongSparseArray
     * keeps keys sorted, so valueAt(0) is the list with the smallest key, e.g. "100" wins over
     * "200".
     */
    private List<VoiceMasterMusicInfo> parseMusicList(TransmissionStringMessage message) {
        TransmissionStringMessage.Data data = message.secondParse().data;
        LongSparseArray<List<VoiceMasterMusicInfo>> musics = null;
        if (data != null && data.code == 103) {
            if (data.device != null && data.device.feed_id == feedId) {
                List<TransmissionStringMessage.Streams> streams = data.streams;
                if (CollectionUtils.isEmpty(streams)) {
                    return null;
                }

                musics = new LongSparseArray<>();
                for (TransmissionStringMessage.Streams stream : streams) {
                    if (TextUtils.equals(stream.stream_id, "fetchmusiclist1")) {
                        for (TransmissionStringMessage.Datapoints datapoints : stream.datapoints) {
                            musics.put(Long.parseLong(datapoints.at), (List<VoiceMasterMusicInfo>) datapoints.objectValue);
                        }
                    }
                }
            }
        }

        if (musics != null && musics.size() > 0) {
            List<VoiceMasterMusicInfo> musicInfos = new ArrayList<>();
            if (musics.size() > 0) {
                List<VoiceMasterMusicInfo> list = musics.valueAt(0);
                if (CollectionUtils.isNotEmpty(list)) {
                    musicInfos.addAll(list);
                }
            }
            return musicInfos;
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery after the fragment is destroyed.
        RxBusHelper.unregister(this);
    }

}
