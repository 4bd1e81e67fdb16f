/*
 * Plays back cloud recordings of one camera and lists them as rows of days, each row holding a
 * horizontal strip of that day's clips. onCreate resolves the camera from the launching intent and
 * finishes at once if there is none; otherwise it wires the player, the surface callback, the day
 * list and the verify-code dialog, then starts loadRecords. loadRecords subscribes to a first
 * record stream immediately and publishes a second one that is connected only from
 * onRecordsLoaded, so the second source starts after the first list has arrived. Player messages
 * reach playbackHandler, which updates playStatus; that shared status drives the play button, the
 * touch listener, the lifecycle pause/resume logic and whether a clip click stops the current
 * playback first.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DateUtil;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.InputDialogHelper;
import com.brirebex.smarthome.wifiapp.model.ys.EzDayRecordFile;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsDeviceRepository;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsOpenServiceHelper;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsPlayerTouchListener;
import com.brirebex.smarthome.yslibrary.widget.loading.LoadingTextView;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.LocalInfo;

import java.util.Calendar;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action4;
import rx.observables.ConnectableObservable;

/**
 * 萤石设备回放主界面
 */

public class YsPlayCallbackActivity extends BaseActivity{

    /**
     * Intent extra keys written by start and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String EXTRA_W_EZDEVICEINFO = "EZDEVINFO";
    private static final String EXTRA_W_UUID = "UUID";
    /**
     * Player message code handled in playbackHandler: the message object is an ErrorInfo passed to
     * the playback controller.
     */
    private static final int PLAY_ERROR = 206;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;//当前的屏幕方向
    int itemWidth;
    int itemHeight;
    @BindView(R.id.recordLoadingLv)
    LoadingTextView recordLoadingLv;

    /**
     * Subscription of the latest load-more request; loadRecords unsubscribes it so a pending
     * older-days request cannot append into a list that is being reloaded.
     */
    Subscription refreshSubscription;
    /**
     * 摄像头信息
     */
    private EZCameraInfo cameraInfo;
    private EZPlayer player;
    private EZDeviceInfo deviceInfo;
    private LocalInfo localInfo;
    /**
     * Holds one of the PLAYER_* values below. Being an int field it starts at 0, which is
     * PLAYER_START.
     */
    private int playStatus;
    /**
     * Set only in onPause when it paused an active playback, and cleared on every onResume, so a
     * playback paused from the button is not resumed by returning to the screen.
     */
    private boolean pausedOnLeave;

    /**
     * PLAYER_* values are local playback states kept in playStatus. The PLAY_* and KEEPALIVE_ERROR
     * values below are message codes matched against msg.what in playbackHandler.
     */
    private final static int PLAYER_START = 0;
    private final static int PLAYER_PLAY = 3;
    private final static int PLAYER_PAUSE = 4;
    private final static int PLAYER_STOP = 2;
    private final static int PLAYER_IDLE = 5;
    private final static int PLAYER_PLAYING = 6;
    private final static int PLAY_STOP = 201;
    private final static int PLAY_SUCCESS = 205;
    private final static int PLAY_START = 221;
    private final static int KEEPALIVE_ERROR = 380061;

    /**
     * True when the device has no single camera; onCreate then returns before touching any view,
     * so later callbacks must not assume the player exists.
     */
    boolean cameraMissing = false;
    private String deviceSerial;
    private int cameraNo;

    /**
     * 播放/暂停按钮
     */
    @BindView(R.id.playPauseIv)
    ImageView playPauseIv;
    /**
     * 放大（全屏）按钮
     */
    @BindView(R.id.previewEnlargeIv)
    ImageView previewEnlargeIv;
    @BindView(R.id.soundOnOffIv)
    ImageView soundOnOffIv;

    @BindView(R.id.historyRecordRV)
    RecyclerView historyRecordRV;
    @BindView(R.id.loadingTV)
    LoadingTextView loadingTV;
    @BindView(R.id.videoSurfaceV)
    SurfaceView videoSurfaceV;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Current surface, kept by surfaceCallback so startPlayback can attach it again; null while no
     * surface exists.
     */
    private SurfaceHolder surfaceHolder;
    private YsOpenServiceHelper playbackController;
    private String deviceUuid;

    private InputDialogHelper inputDialog;

    /**
     * Backing data of the outer day list. Both onRecordsLoaded and onRecordUpdated modify it,
     * while loadMoreRecords reads its last item as the paging anchor.
     */
    private AdapterPresenter<EzDayRecordFile> dayRecordData;
    private RecyclerAdapter<EzDayRecordFile> dayRecordAdapter;
    /**
     * Published second record stream; it begins emitting only when onRecordsLoaded calls connect.
     */
    private ConnectableObservable<List<EzDayRecordFile>> connectableRecords;

    /**
     * Launches the screen with the device uuid and the parcelable device info that onCreate needs.
     */
    public static void start(Context context, String uuid, EZDeviceInfo ezDeviceInfo) {
        Intent intent = new Intent(context, YsPlayCallbackActivity.class);
        intent.putExtra(EXTRA_W_UUID, uuid);
        intent.putExtra(EXTRA_W_EZDEVICEINFO, ezDeviceInfo);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysplayercallback);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        this.deviceInfo = intent.getParcelableExtra(EXTRA_W_EZDEVICEINFO);
        // A null camera here marks cameraMissing and finishes the activity, and the early return
        // further down then skips all view setup.
        this.cameraInfo = EzUtils.getSingleCamera(deviceInfo);
        deviceUuid = intent.getStringExtra(EXTRA_W_UUID);
        if (cameraInfo == null) {
            cameraMissing = true;
            finish();
        } else {
            deviceSerial = cameraInfo.getDeviceSerial();
            cameraNo = cameraInfo.getCameraNo();
            player = EzUtils.createPlayer(deviceSerial, cameraNo);
            //加密设备通过EZPlayer设置密码
            if (deviceInfo.getIsEncrypt() == 1) {
                // For an encrypted device the stored key for this serial is given to the player up
                // front; saveVerifyCode updates that same store when the user types a new code.
                player.setPlayVerifyCode(CameraSettingsStore.getInstance().getEncryptKey(deviceSerial));
            }
            // Player events arrive on playbackHandler; the play/pause button detaches and
            // reattaches this handler.
            player.setHandler(playbackHandler);
            localInfo = LocalInfo.getInstance();
        }

        if (cameraMissing) return;

        videoSurfaceV.getHolder().addCallback(surfaceCallback);
        // The touch listener receives suppliers rather than values, so every touch reads the
        // current device info, player and playStatus.
        YsPlayerTouchListener touchListener = new YsPlayerTouchListener.TouchListenerBuilder()
                .setInfoSupplier(this::getDeviceInfo)
                .setPlayerSupplier(this::getPlayer)
                .setStatusSupplier(this::getPlayStatus)
                .build();
        videoSurfaceV.setOnTouchListener(touchListener);

        // playStatus is still its default 0 at this point, so this keeps or sets PLAYER_START.
        if (playStatus != PLAYER_IDLE) {
            playStatus = PLAYER_START;
        }

        // 初始化录像片段
        dayRecordData = new AdapterPresenter<>();
        recordLoadingLv.setText("正在加载历史录像");

        // 子Recyclerview的尺寸
        itemWidth = (int) (ScreenUtils.getScreenWidth() / 3f);
        // Each clip cell is a third of the screen wide at 16:9; for a 1080 px wide screen that is
        // 360 px by 360*9/16 = 202.5, truncated to 202 px.
        itemHeight = (int) (itemWidth * 9 / 16f);
        // Outer adapter: initInnerRecyclerView sets up each row's horizontal list once per view
        // holder, and bindDayItem fills the row for a given day.
        dayRecordAdapter = new RecyclerAdapter.Builder<EzDayRecordFile>()
                .setData((List<EzDayRecordFile>) null)
                .setItemLayout(R.layout.item_ys_recorditem)
                .setPresenter(dayRecordData)
                .setItemBinder(this::initInnerRecyclerView)
                .setFileBinder(this::bindDayItem);
        dayRecordAdapter.setLoading(true);//设置载入中
        dayRecordAdapter.setOnLoadMore(this::loadMoreRecords);//上拉刷新
        dayRecordAdapter.setOnEmptyViewShown(this::setLoadingText);//空布局设置显示loading文字
        dayRecordAdapter.setOnRetry(this::startLoadingActivity);
        dayRecordAdapter.setEmptyView(this, R.layout.include_empty, YsPlayCallbackActivity::setEmptyViewText);//空文布局设置内容
        // The empty view stays hidden until onLoadError gets the specific error code that makes it
        // visible.
        dayRecordAdapter.getEmptyView().setVisibility(View.GONE);//先不显示空布局


        historyRecordRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        historyRecordRV.setAdapter(dayRecordAdapter);

        // 验证码输入框
        if (inputDialog == null) {
            inputDialog = new InputDialogHelper(this);
            inputDialog.showInputDialog(BaseContext.getStringRes(R.string.alert),
                    "输入设备验证码",
                    this::saveVerifyCode);
        }

        playbackController = new YsOpenServiceHelper();
        playbackController.setPlayer(player);
        // When the controller reports a play failure the verify-code dialog is shown, so a wrong
        // or missing code can be re-entered and is applied through saveVerifyCode.
        playbackController.setFailureCallback(() -> inputDialog.setShowing(true));
        // Initial icon follows playStatus, which is not playing yet, and the sound icon below
        // mirrors the app-wide sound flag held in LocalInfo.
        updatePlayButton();
        // 声音控制相关设置
        if (!localInfo.isSoundOpen()) {
            soundOnOffIv.setImageResource(R.drawable.sound_off_selector);
        } else {
            soundOnOffIv.setImageResource(R.drawable.sound_on_selecotr);
        }

        //下拉刷新
        swipeRefreshLayout.setEnabled(false);
        // Pull-to-refresh starts disabled; refreshRecords, its listener, reloads both record
        // streams.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this::refreshRecords);


        setLoadingVisible(true);
        // Loads the first page of day records; the loading text shown just above is hidden again
        // by the first result or error.
        loadRecords();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only an active playback is paused, and onResume resumes only a playback paused here.
        if (playStatus == PLAYER_PLAY || playStatus == PLAYER_PLAYING) {
            if (player != null) {
                player.pausePlayback();
            }
            playStatus = PLAYER_PAUSE;
            // Remembering that this pause came from leaving the screen lets onResume tell it apart
            // from a pause made with the button.
            pausedOnLeave = true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (playStatus == PLAYER_PAUSE && pausedOnLeave) {
            playStatus = PLAYER_PLAY;
            if (player != null) {
                player.resumePlayback();
            }
        }
        // Cleared on every resume so the flag never outlives a single pause/resume pair.
        pausedOnLeave = false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only records the new orientation; the layout is not changed here.
        this.orientation=newConfig.orientation;
    }


    private EZDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    private EZPlayer getPlayer() {
        return player;
    }

    private Integer getPlayStatus() {
        return playStatus;
    }

    int dividerWidth ;
    /**
     * Called once per outer view holder: it fixes the row height to itemHeight and gives the row
     * its own horizontal adapter and presenter, which bindDayItem later fills.
     */
    private void initInnerRecyclerView(CommonViewHolder holder, Integer position) {

        View v = ButterKnife.findById(holder.itemView, R.id.innerRecyclerV);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = itemHeight;
        v.setLayoutParams(lp);

        RecyclerView innerRecyclerV = holder.findView(R.id.innerRecyclerV);
        innerRecyclerV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        innerRecyclerV.addItemDecoration(new DividerDecoration.DividerDecorationBuilder(BaseContext.getContext())
                .setDividerWidth(dividerWidth)
                .build());

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.playback_cover);
        // The placeholder cover is drawn once per row into a bitmap of exactly the cell size and
        // shared by all clips in that row while their cover images load.
        Bitmap bitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, itemWidth, itemHeight);
        drawable.draw(canvas);
        BitmapDrawable coverDrawable = new BitmapDrawable(BaseContext.getResources(), bitmap);

        // Inner adapter: setItemWidth makes every cell itemWidth wide, and a click on a clip goes
        // to startPlayback.
        RecyclerAdapter adapter = new RecyclerAdapter.Builder<EZCloudRecordFile>()
                .setItemLayout(R.layout.item_ys_inner_recorditem)
                .setPresenter((AdapterPresenter) new AdapterPresenter<EZCloudRecordFile>())
                .setItemBinder(this::setItemWidth)
                .setFileBinder((holder2, item) -> bindRecordItem(coverDrawable, holder2, item));
        adapter.setItemClickListener((Action4<ViewGroup, View, EZCloudRecordFile, Integer>)
                (parent, itemView, item, position2) -> startPlayback(parent, itemView, item, position2));
        innerRecyclerV.setAdapter(adapter);
    }

    private void setLoadingText(View emptyView) {
        TextView tv = ButterKnife.findById(emptyView, R.id.loading_text);
        tv.setText("正在加载历史录像");
        tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    /**
     * Opens an activity by explicit class name in the com.videogo package; if it is not installed,
     * the ActivityNotFoundException is swallowed and nothing happens.
     */
    private void startLoadingActivity() {
        Intent intent = new Intent();
        intent.setClassName("com.videogo", "com.videogo.login.LoadingActivity");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 未安装时忽略
        }
    }

    private static void setEmptyViewText(View emptyView) {
        TextView textView = (TextView) emptyView;
        // The empty view is shown inside the RecyclerView, so it needs RecyclerView layout params:
        // full width and 120 dp high.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(0, 0);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.dipToPx(emptyView.getContext(), 120);
        textView.setLayoutParams(lp);
        textView.setText("未开通云存储");
    }

    private void refreshRecords() {
        // Stops the adapter's loading state and redraws before reloading, so the old rows stay
        // visible during the refresh.
        dayRecordAdapter.setLoading(false);
        dayRecordAdapter.notifyDataSetChanged();
        loadRecords();
    }

    /**
     * Width only; the height comes from the row, which initInnerRecyclerView fixed to itemHeight.
     */
    private void setItemWidth(CommonViewHolder h, Integer p) {
        View v = h.itemView;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = itemWidth;
        v.setLayoutParams(lp);
    }

    private void bindRecordItem(BitmapDrawable bitmapDrawable,
                                CommonViewHolder holder,
                                EZCloudRecordFile item) {

        Calendar startTime = item.getStartTime();
        int hourOfDay = startTime.get(Calendar.HOUR_OF_DAY);
        int minute = startTime.get(Calendar.MINUTE);

        // Zero-pads hour and minute by hand: a clip starting at 9:05 shows "09:05", one at 14:30
        // shows "14:30".
        holder.setText(R.id.recordTimeTv, (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                + ":"
                + (minute < 10 ? "0" + minute : minute));

        ImageView frameV = holder.findView(R.id.frameImgV);
        String picUrl = item.getCoverPic();
        // A clip counts as encrypted when its encryption field is non-empty; its cover URL then
        // also carries the stored key for this serial as decodekey. Both variants request x=200.
        boolean isExtra = !TextUtils.isEmpty(item.getEncryption());
        String key = CameraSettingsStore.getInstance().getEncryptKey(deviceSerial);
        String url;
        if (isExtra) {
            url = picUrl + "&x=200" + "&decodekey=" + key;
        } else {
            url = picUrl + "&x=200";
        }
        EzUtils.loadEventImage(BaseContext.getContext(),
                frameV, url, deviceSerial, bitmapDrawable, null);
    }

    private void startPlayback(ViewGroup parent,
                               View itemView,
                               EZCloudRecordFile item,
                               Integer position) {
        loadingTV.setVisibility(View.VISIBLE);
        // Stops the running or paused file before starting another one. The surface and handler are set
        // again because pausing from the button detaches the handler.
        if (playStatus == PLAYER_PLAY || playStatus == PLAYER_PLAYING || playStatus == PLAYER_PAUSE) {
            player.stopPlayback();
        }
        player.setSurfaceHold(surfaceHolder);
        player.setHandler(playbackHandler);

        // Marks the state as PLAYER_PLAY immediately so the button shows playing; PLAY_SUCCESS
        // later moves it to PLAYER_PLAYING and hides the loading text.
        player.startPlayback(item);
        playStatus = PLAYER_PLAY;
        updatePlayButton();
    }

    public void bindDayItem(CommonViewHolder holder, EzDayRecordFile item) {

        long time = item.time;
        int[] fields = DateUtil.getDateFields();
        ZonedDateTime dateTime = DateUtil.toDateTime(time);
        // Today's date is built from DateUtil.getDateFields as year, month and day at indexes 0, 1
        // and 2, and is compared with the local date of the record's time.
        org.threeten.bp.LocalDate month = dateTime.toLocalDate(), today = org.threeten.bp.LocalDate.of(fields[0], fields[1], fields[2]);
        StringBuilder result = new StringBuilder();
        // Shows "今天" when the record's date is today's and "昨天" when it is the day before.
        // Any other date gets a yyyy-MM-dd date.
        result.append(today.equals(month) ? "今天" : (today.equals(month.plusDays(1)) ? "昨天" : org.threeten.bp.format.DateTimeFormatter.ofPattern("yyyy-MM-dd").format(dateTime)));
        holder.setText(R.id.recordTitleTv, result.toString());

        RecyclerView innerRecyclerV = holder.findView(R.id.innerRecyclerV);
        // The row's inner presenter was created in initInnerRecyclerView and is reached through
        // the inner adapter.
        AdapterPresenter<EZCloudRecordFile> presenter = innerRecyclerV == null ? null
                : (AdapterPresenter<EZCloudRecordFile>) ((RecyclerAdapter) innerRecyclerV.getAdapter()).getPresenter();
        List<EZCloudRecordFile> ezCloudRecordFiles = item.ezCloudRecordFiles;
        int oldSize = CollectionUtils.isNotEmpty(ezCloudRecordFiles) ? ezCloudRecordFiles.size() : 0;
        int size = presenter.getCount();
        // Syncs the inner list with the day's files. No files clears it, a different count
        // replaces it, and an equal count replaces it only when isSameAs reports a difference; for
        // example, 5 shown and 5 new identical files leave it untouched.
        if (oldSize == 0) {
            presenter.clear();
        } else if (oldSize != size) {
            presenter.clear();
            presenter.addAll(ezCloudRecordFiles);
        } else {
            if (!presenter.isSameAs(ezCloudRecordFiles)) {
                presenter.clear();
                presenter.addAll(ezCloudRecordFiles);
            }
        }
    }

    /**
     * 更新播放按钮
     */
    private void updatePlayButton() {
        // PLAY and PLAYING both count as playing. Every other state, including PAUSE and STOP,
        // passes true to setPlayIcon.
        if (playStatus != PLAYER_PLAYING && playStatus != PLAYER_PLAY) {
            setPlayIcon(true);
        } else {
            setPlayIcon(false);
        }
    }

    /**
     * 设置开始播放的icon
     */
    private void setPlayIcon(boolean bPlay) {
        // true sets playback_pause_selector and false sets playback_play_selector.
        if (!bPlay) {
            playPauseIv.setImageResource(R.drawable.playback_play_selector);
        } else {
            playPauseIv.setImageResource(R.drawable.playback_pause_selector);
        }
    }

    /**
     * 设置按钮点击事件
     */
    @OnClick({R.id.playPauseIv, R.id.previewEnlargeIv, R.id.soundOnOffIv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playPauseIv:
                // 停止播放或开始播放
                if (playStatus != PLAYER_PLAY && playStatus != PLAYER_PLAYING) {
                    // Resume path: the handler is attached again before resuming because the pause
                    // branch below sets it to null.
                    playStatus = PLAYER_PLAYING;
                    player.setHandler(playbackHandler);
                    player.resumePlayback();
                } else {
                    playStatus = PLAYER_PAUSE;
                    // While paused from the button the player has no handler, so its messages do
                    // not change playStatus until the next resume or clip start.
                    player.setHandler(null);
                    player.pausePlayback();
                }
                updatePlayButton();
                break;
            case R.id.previewEnlargeIv:
                break;
            case R.id.soundOnOffIv:
                // 点击开关声音
                if (localInfo.isSoundOpen()) {
                    // The sound flag lives in LocalInfo, so it is shared app-wide and onCreate
                    // reads it to choose the initial icon.
                    localInfo.setSoundOpen(false);
                    player.closeSound();
                    soundOnOffIv.setImageResource(R.drawable.sound_off_selector);
                } else {
                    localInfo.setSoundOpen(true);
                    player.openSound();
                    soundOnOffIv.setImageResource(R.drawable.sound_on_selecotr);
                }
                break;
            default:
                break;
        }
    }


    private void saveVerifyCode(CharSequence code) {
        // The code is stored per device serial, so later launches (onCreate) and encrypted cover
        // URLs (bindRecordItem) use it as well.
        CameraSettingsStore.getInstance().saveEncryptKey(deviceSerial, code.toString());
        player.setPlayVerifyCode(code.toString());
        inputDialog.setShowing(false);
    }

    private void setLoadingVisible(boolean visible) {
        recordLoadingLv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void loadRecords() {
        // Drops a pending load-more request before reloading.
        DelayedTasks.unsubscribe(refreshSubscription);

        YsDeviceRepository deviceRepository = appComponent().getYingshiCamera();

        Observable<List<EzDayRecordFile>> ob1 = deviceRepository
                .getDayRecordsByDate(deviceSerial, cameraNo, false);
        Observable<List<EzDayRecordFile>> ob2 =
                deviceRepository
                        .getDayRecordsByDate(deviceSerial, cameraNo, true);
        // The first stream fills the list through onRecordsLoaded. The record manager callback
        // then merges single-day updates into it through onRecordUpdated.
        ob1.subscribe(this::onRecordsLoaded, this::onLoadError);
        deviceRepository
                .getRecordManager().setRecordCallback(this::onRecordUpdated);

        // publish defers the second stream until connect is called in onRecordsLoaded, so its work
        // starts only after the first list is shown.
        connectableRecords = ob2.publish();

        connectableRecords.subscribe(this::onLatestRecords, Throwable::printStackTrace);
    }

    private void onRecordsLoaded(List<EzDayRecordFile> ezDayRecordFiles) {

        setLoadingVisible(false);

        // An empty or null result leaves the current rows in place; a non-empty one replaces them,
        // clearing and notifying first when rows already exist.
        if (CollectionUtils.isNotEmpty(ezDayRecordFiles)) {
            if (dayRecordData.getCount() > 0) {
                dayRecordData.clear();
                dayRecordAdapter.notifyDataSetChanged();
            }
            dayRecordData.addAll(ezDayRecordFiles);
        }

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        dayRecordAdapter.setLoading(false);
        // Null only before loadRecords assigns it.
        if (connectableRecords != null)
            connectableRecords.connect();
    }

    private void onLoadError(Throwable e) {
        setLoadingVisible(false);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        dayRecordAdapter.setLoading(false);
        showShortToast(e.getMessage());
        // Every error gets a toast with its message. Only a BaseException with code 380142 also
        // reveals the empty view.
        if (e instanceof BaseException) {
            int code = ((BaseException) e).getErrorCode();
            // Only this error code shows the empty view.
            if (code == 380142) {
                dayRecordAdapter.getEmptyView().setVisibility(View.VISIBLE);
            }
        }
    }

    private void onRecordUpdated(Long requestDay, EzDayRecordFile ezDayRecordFile) {
        List<EzDayRecordFile> items = dayRecordData.getItems();
        // Matches the incoming day against existing rows by time truncated to whole seconds (see
        // isSameSecond).
        EzDayRecordFile existItem = CollectionUtils.findFirst(items,
                i -> isSameSecond(requestDay, i));
        if (existItem != null) {
            // Files from existItem.differentList(update) are added to the existing row and files
            // from update.differentList(existItem) are removed from it, then the whole outer list
            // is redrawn.
            List<EZCloudRecordFile> currentAdd = existItem.differentList(ezDayRecordFile);
            List<EZCloudRecordFile> needRemove = ezDayRecordFile.differentList(existItem);
            if (CollectionUtils.isNotEmpty(currentAdd))
                existItem.ezCloudRecordFiles.addAll(currentAdd);
            if (CollectionUtils.isNotEmpty(needRemove))
                existItem.ezCloudRecordFiles.removeAll(needRemove);
            dayRecordAdapter.notifyDataSetChanged();
        } else if (!CollectionUtils.isEmpty(items)) {
            // New file
            int position = -1;
            // A new day goes before the first row with an earlier time, which keeps a newest-first
            // order. With row times 300, 200 and 100 and requestDay 250, position is 1, so it
            // lands between 300 and 200. If no row is earlier it is appended.
            for (int i = 0; i < items.size(); i++) {
                EzDayRecordFile item = items.get(i);
                if (item.time < requestDay) {
                    position = i;
                    break;
                }
            }
            if (position >= 0)
                dayRecordData.add(ezDayRecordFile, position);
            else
                dayRecordData.add(ezDayRecordFile);
        } else {
            dayRecordData.add(ezDayRecordFile);
        }

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        // The adapter is set back to loading after each update.
        dayRecordAdapter.setLoading(true);
    }

    private static Boolean isSameSecond(Long requestDay, EzDayRecordFile i) {
        // Integer division drops milliseconds, so times 1500 and 1999 both give 1 and match, while
        // 999 gives 0 and does not.
        return i.time/1000 == requestDay/1000;
    }

    private void onLatestRecords(List<EzDayRecordFile> ezDayRecordFiles) {
        setLoadingVisible(false);

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        // Only updates the loading UI; the emitted list is not applied to dayRecordData here.
        dayRecordAdapter.setLoading(true);
    }

    private void loadMoreRecords() {
        int itemCount = dayRecordData.getCount();
        if (itemCount > 0) {
            // Paging anchor is the last and oldest row: the request asks for the day before it, so
            // a last row at some midnight leads to a request for the previous calendar day.
            // Nothing is requested when the list is empty.
            EzDayRecordFile file = dayRecordData.getItem(itemCount - 1);
            long startDate = file.time;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startDate);
            // Calendar.add handles month and year rollover, so going back from the first of a
            // month gives the last day of the previous month.
            calendar.add(Calendar.DAY_OF_MONTH, -1);

            dayRecordAdapter.setLoadingMore(true);
            refreshSubscription = super.appComponent()
                    .getYingshiCamera()
                    .getDayRecords(deviceSerial,
                            cameraNo,
                            calendar.getTimeInMillis(),
                            true)
                    .subscribe(this::onMoreRecords, e -> {
                        dayRecordAdapter.setLoadingMore(false);
                        logError(e);
                    });
        }
    }

    private void onMoreRecords(List<EzDayRecordFile> ezDayRecordFiles) {
        if (CollectionUtils.isEmpty(ezDayRecordFiles)) {
            showShortToast(BaseContext.getStringRes(R.string.has_no_more_data));
            dayRecordAdapter.setLoadingMore(false);
            dayRecordAdapter.setHasMore(false);
        } else {
            dayRecordAdapter.setLoadingMore(false);
            // A page is skipped when every day in it is already listed, which prevents duplicate
            // rows if the same page is returned twice.
            if (!dayRecordAdapter.getItems().containsAll(ezDayRecordFiles)) {
                dayRecordAdapter.appendItems(ezDayRecordFiles, true);
            }
        }
    }

    private static void logError(Throwable throwable) {
        timber.log.Timber.e(throwable.getMessage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inputDialog != null) {
            inputDialog.setShowing(false);
        }
        if (player != null) {
            player.stopPlayback();
            player.release();
        }
        // Removing all pending messages and nulling the handler stops any late player message from
        // touching views after destruction.
        if (playbackHandler != null) {
            playbackHandler.removeCallbacksAndMessages(null);
            playbackHandler =null;
        }
    }

    Handler playbackHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            timber.log.Timber.d(" ysplayCallbackAct playBackHandler\t\t -------------\t\t" + msg.what);
            // Each case sets playStatus. The handler returns false after each one, so the Handler
            // may still run its own handleMessage, which here does nothing extra.
            switch (msg.what) {
                case PLAY_START: {
                    // PLAY_START sets PLAYER_STOP, not a playing state; playing is set only on
                    // PLAY_SUCCESS.
                    playStatus = PLAYER_STOP;
                    break;
                }
                case PLAY_SUCCESS: {
                    playStatus = PLAYER_PLAYING;
                    loadingTV.setVisibility(View.GONE);
                    break;
                }
                case PLAY_ERROR: {
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    // The controller's failure callback opens the verify-code dialog set up in
                    // onCreate.
                    if (playbackController != null) {
                        playbackController.handlePlayFail(errorInfo);
                    }
                    playStatus = PLAYER_STOP;
                    loadingTV.setVisibility(View.GONE);
                    updatePlayButton();
                    break;
                }
                case PLAY_STOP:
                // A stop and a keep-alive error are handled the same way: both stop through the
                // controller and reset the button.
                case KEEPALIVE_ERROR: {
                    playStatus = PLAYER_STOP;
                    playbackController.stopPlayback();
                    updatePlayButton();
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The holder is dropped and detached from the player; startPlayback attaches whatever
            // surfaceHolder is current, which is null after this.
            surfaceHolder = null;
            if (player != null) {
                player.setSurfaceHold(null);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player != null) {
                // A created surface is given to the player at once and also kept, so startPlayback
                // can attach it again later.
                player.setSurfaceHold(holder);
            }
            surfaceHolder = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }
    };


}
