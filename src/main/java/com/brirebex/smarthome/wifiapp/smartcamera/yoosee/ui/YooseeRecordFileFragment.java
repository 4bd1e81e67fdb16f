/*
 * Fragment that lists a camera's recordings from its storage and opens one in playback when
 * tapped. It asks the P2P handler for record files between startTime and endTime. Replies come
 * back through the camera's command dispatcher into onRecordEvent, which appends the names to
 * recordList, the adapter's presenter. Pull-to-refresh restarts from the current time, while
 * RecordFileLoadMoreListener pages older files by moving endTime back. Each request arms a
 * 10-second timer that clears the spinners if no reply comes, and while it lives the fragment is
 * the next/previous source for the shared RecordFileProvider.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.p2p.core.P2PHandler;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.RecordFileProvider;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.model.YooseeRecordFile;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;

import java.util.Date;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class YooseeRecordFileFragment extends BaseFragment {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipelayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;

    private String uuid;
    private String devUid;
    private String password;
    private CameraModel cameraModel;

    private RecordFileProvider fileBrowser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be present, since a null Bundle throws here; without a camera model,
        // devUid and password stay null.
        uuid = args.getString("uuid");
        cameraModel = args.getParcelable("cameraModel");
        if (cameraModel != null) {
            devUid = cameraModel.getDevUid();
            P2PHandler p2PHandler = P2PHandler.getInstance();
            // The view password is passed through EntryPassword, and every request from this
            // fragment sends the converted value.
            password = p2PHandler.EntryPassword(cameraModel.getViewPwdWithDef());
        }

        fileBrowser = RecordFileProvider.getInstance();
        // Lets the playback screen step through this list; recordList is read at call time, so the
        // source works once onCreateView has set it.
        fileBrowser.setProvider(new RecordFileProvider.RecordFileSource() {
            @Override
            public YooseeRecordFile getNextRecordFile(int currentPosition) {
                // Returns null at the last row or for a negative position; with 5 records,
                // position 4 has no next.
                if (currentPosition < 0 || currentPosition + 1 >= recordList.size()) return null;
                return recordList.get(currentPosition + 1);
            }

            @Override
            public YooseeRecordFile getPreviousRecordFile(int currentPosition) {
                // Returns null at the first row or past the end; position 3 yields the record at
                // 2.
                if (currentPosition < 1 || currentPosition >= recordList.size()) return null;
                return recordList.get(currentPosition - 1);
            }
        });
    }

    RecyclerAdapter<YooseeRecordFile> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_voicemaster_get_musiclist,parent,false);
        ButterKnife.bind(this, rootView);

        // Each row is a one-line list item: setItemBackground runs when a holder is made, and
        // bindRecordItem runs on every bind.
        adapter = new RecyclerAdapter.Builder<YooseeRecordFile>()
            .layout(android.R.layout.simple_list_item_1)
            .presenter(new AdapterPresenter<>())
            .initHolder(this::setItemBackground)
            .build(YooseeRecordFileFragment::bindRecordItem)
            ;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The pull distance is 128 density-independent pixels, so 256 physical pixels at density
        // 2.
        refreshLayout.setDistanceToTriggerSync((int) (BaseContext.getDisplayMetrics().density * 128.0F));
        refreshLayout.setOnRefreshListener(this::reloadRecordFiles);

        // recordList and the adapter share one presenter, so adding to recordList is what feeds
        // the rows.
        recordList = adapter.getPresenter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerDecoration.DividerDecorationBuilder(getActivity()).build());
        adapter.setOnItemClickListener((parent1, view, data, position) -> openRecordFile(parent1, view, data, position));

        mRecyclerView.addOnScrollListener(new RecordFileLoadMoreListener(this));

        // Kept in a field so onDestroy can remove the same instance from the dispatcher.
        recordListener = this::onRecordEvent;
        recordDispatcher = CameraCommandDispatcher.getInstance(cameraModel);
        recordDispatcher.addResultListener(recordListener);

        // Intents from the presenter are bound to this fragment's lifetime and delivered on the
        // main thread, then dispatched with the command guard.
        YooseePresenter.getInstance()
            .subscribeIntents(observable -> this.composeWithLifecycle(observable),
                intent -> this.dispatchIntent(intent));

        return rootView;
    }

    private void setItemBackground(CommonViewHolder holder, Integer position) {
        View view = holder.findView(android.R.id.text1);
        if (view == null) return;

        // Resolves the theme's selectable background so rows show touch feedback; the TypedArray
        // is recycled once the drawable is taken.
        final TypedArray styledAttributes = getActivity().obtainStyledAttributes(
                new int[] { R.attr.selectableItemBackground });
        Drawable background = null;
        if (styledAttributes.length() > 0) {
            background = styledAttributes.getDrawable(0);
        }
        styledAttributes.recycle();

        if (background != null) {
            view.setBackground(background);
        }
    }

    private static void bindRecordItem(CommonViewHolder holder, YooseeRecordFile data) {
        // Shows the name without its first six characters; a name shorter than six throws.
        holder.setText(android.R.id.text1, data.getName().substring(6));
    }

    private void reloadRecordFiles() {
        // Clears the end-of-data flag and restarts from now; the list is emptied after the request
        // is sent, and new names arrive through onRecordEvent.
        noMoreData = false;
        endTime = new Date(System.currentTimeMillis());
        requestRecordFiles(endTime);

        recordList.clear();
        adapter.notifyDataSetChanged();
    }

    private void openRecordFile(ViewGroup parent, View view, YooseeRecordFile data, Integer position) {
        Bundle args = new Bundle();
        args.putSerializable("recordFile", data);
        args.putParcelable("cameraModel", cameraModel);
        YooseePlaybackActivity.start(getActivity(), "查看录像", args);
    }


    AdapterPresenter<YooseeRecordFile> recordList;
    boolean noMoreData = false;
    Date endTime;
    private Date startTime;

    private Action1<YooseeSetBean> recordListener;

    private void onRecordEvent(YooseeSetBean result) {
        if (result == null) return;
        if (result.matchesType("vRetGetRecordFiles")) {
            // The reply's data is an Intent carrying the names array and the option bytes.
            Intent intent = (Intent) result.data;
            String[] records = intent.getStringArrayExtra("names");
            byte option0 = intent.getByteExtra("option0", (byte) 0);
            intent.getByteExtra("option1", (byte) 0);
            // An option0 of 82 ends the refresh with the SD card message and adds nothing.
            if (option0 == 82) {
                refreshLayout.setRefreshing(false);
                showShortToast(R.string.sd_notexist);
                return;
            }
            int cnt = recordList.size();
            // An empty reply marks the end only when rows already exist, so an empty first page
            // does not block later paging.
            if (cnt > 0 && (records == null || records.length == 0)) {
                noMoreData = true;
                showShortToast("没有更多了");
            }

            if (records != null) {
                for (int i = 0; i < records.length; i++) {
                    // Numbers continue from the count before this reply: with 10 rows and 3 names,
                    // the new files get 10, 11 and 12.
                    recordList.add(new YooseeRecordFile(cnt + i, records[i]));
                }
            }
            // Hiding the loading row lets the scroll listener start the next page.
            loadingLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    private Observable composeWithLifecycle(Observable observable) {
        return observable.compose(bindUntilDestoryEvent())
            .compose(DelayedTasks.ioToMainTransformer());
    }

    /**
     * Reports the fragment's resumed and paused flags to the dispatcher for each command.
     */
    CameraCommandDispatcher.CommandGuard callback = new CameraCommandDispatcher.CommandGuard() {
        @Override
        public boolean isValid() {
            return isOnResume;
        }

        @Override
        public boolean isCancelled() {
            return isOnPause;
        }
    };

    private CameraCommandDispatcher recordDispatcher;
    private void dispatchIntent(Intent intent) {
        recordDispatcher.dispatchIntent(intent, callback);
    }

    //请求设备录像数据
    void requestRecordFiles(Date endTime) {
        // startTime is set in onActivityCreated, so a call before it sends a null start.
        P2PHandler.getInstance().getRecordFiles(devUid, password, startTime, endTime);

        // Cancels the previous timer so only the latest request's 10-second timeout can clear the
        // spinners.
        DelayedTasks.unsubscribe(timeoutSubscription);
        timeoutSubscription = DelayedTasks.runDelayedOnMain(10 * 1000, () -> this.hideLoading());
    }

    private void hideLoading() {
        refreshLayout.setRefreshing(false);
        loadingLayout.setVisibility(View.GONE);
    }

    Subscription timeoutSubscription;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts at the epoch so the first request covers everything up to now.
        startTime = new Date(0);
        endTime = new Date(System.currentTimeMillis());

        //立刻请求一次
        refreshLayout.setRefreshing(true);
        requestRecordFiles(endTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
        if (fileBrowser != null) {
            // Detaches the shared provider so it stops reading this fragment's list.
            fileBrowser.setProvider(null);
        }
        DelayedTasks.unsubscribe(timeoutSubscription);

        // Removes the listener added in onCreateView so replies stop reaching this fragment.
        if (recordDispatcher != null) {
            recordDispatcher.removeResultListener(recordListener);
        }
    }
}
