/*
 * Builds the live-video screen shared by camera fragments: it finds the player, notice, direction,
 * bottom and preset-point views, wires their clicks, and leaves camera actions such as snapshots,
 * monitoring, PTZ moves and preset points to subclasses through abstract or empty hooks. Control
 * taps pass a permission check and then runWhenReady, which probes the connection and either runs
 * the action or shows a busy toast. A 200 ms layout watcher measures how far the direction pad
 * overlaps the preset panel, and setPresentPointPanel uses that overlapHeight to shift the pad.
 * Recording shows a blinking mm:ss counter driven by timerHandler and timerTask. The snapshot and
 * record sounds share one lazily built SoundPool, and onDestroy tears all of these down.
 */
package com.brirebex.smarthome.wifiapp.smartcamera;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCameraConnAction;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 视频播放，界面构造；
 */
public abstract class BaseVideoUiFragment extends BaseCameraFragment {

    public CameraModel cameraModel;
    public RelativeLayout videoLayout;
    public ProgressBar loadingProgress;

    protected FrameLayout centerLayout;
    protected LinearLayout noticeLayout;
    protected ViewGroup bottomLayout, directionLayout;
    protected ViewGroup controlLayout;//角度控制布局
    public ImageView playButton;
    protected ImageView fullscreenView;//全屏按钮
    protected ImageView smallWindowView;//小屏按钮
    protected ImageView alarmView;//报警按钮
    protected TextView noticeText;
    protected View noticeIcon;
    protected ImageView hoverView;
    /**
     * Filled by ButterKnife.bind in setupIcons with the four preset buttons inside
     * presentPointLayout, and read again in onDestroy to drop their listeners.
     */
    @BindViews({R.id.addBtn1, R.id.addBtn2, R.id.addBtn3, R.id.addBtn4})
    View[] setPresentPointBtns;//预置点
    /**
     * Bottom icons keyed 0 to 4 in the order snapt, speak, video, voice and preset point;
     * setIconEnabled and setIconSelected take these keys, and the loop in setupIcons relies on the
     * keys matching positions 0 to size-1.
     */
    private android.support.v4.util.ArrayMap<Integer, ImageView> iconViewMap;
    protected String statusText = "";
    protected String hintText = "";
    /**
     * One pool shared by the shutter and record sounds, built by whichever play method runs first
     * and released in onDestroy.
     */
    SoundPool soundPool;
    int shutterSoundId;
    int recordSoundId;
    boolean shutterLoaded;
    boolean recordSoundLoaded;

    /**
     * A sound id of -1 means that clip has not been loaded into soundPool yet; the play methods
     * test it to choose between loading and playing.
     */
    public BaseVideoUiFragment() {
        shutterLoaded = false;
        recordSoundLoaded = false;
        shutterSoundId = -1;
        recordSoundId = -1;
    }

    /**
     * Seconds shown by the next timer tick; setRecording starts it at 1 because the first tick
     * fires one second after 00:00 is shown.
     */
    protected int elapsedSeconds = 0;
    private boolean timerStopped = false;

    protected Handler timerHandler;

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the thread that runs it, so timer messages are handled on that
        // thread.
        timerHandler = new Handler(this::handleTimerMessage);
    }

    /**
     * Formats elapsedSeconds as mm:ss with both fields zero-padded, e.g. 75 gives sec 15 and m "1"
     * padded to "01", so "01:15"; minutes are never cut, so 6000 shows "100:00". It then advances
     * the counter and flips noticeIcon between visible and gone, so the icon blinks once a second.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private boolean handleTimerMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                /* Update GUI per second */
                if (elapsedSeconds < 10) {
                    noticeText.setText("00:0" + elapsedSeconds);
                } else if (elapsedSeconds < 60) {
                    noticeText.setText("00:" + elapsedSeconds);
                } else {
                    int sec = elapsedSeconds % 60;
                    String m = String.valueOf(elapsedSeconds / 60);
                    if (m.length() < 2) {
                        m = "0" + m;
                    }
                    if (sec < 10) {
                        noticeText.setText(m + ":" + "0" + sec);
                    } else {
                        noticeText.setText(m + ":" + sec);
                    }
                }
                elapsedSeconds++;
                if (noticeIcon.getVisibility() == View.VISIBLE) {
                    noticeIcon.setVisibility(View.GONE);
                } else {
                    noticeIcon.setVisibility(View.VISIBLE);
                }
                break;
            }
        }

        return false;
    }


    /**
     * Reschedules itself every 1000 ms, and each run posts a what=1 message so the display update
     * goes through handleTimerMessage. Apart from the timerStopped check, the chain stops only
     * when removeCallbacks runs in setRecording or onDestroy.
     */
    private Runnable timerTask = new Runnable() {
        public void run() {
            if (timerStopped) {
                return;
            }

            Message message = new Message();
            message.what = 1;
            timerHandler.sendMessage(message);
            timerHandler.postDelayed(this, 1000);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_play, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingProgress = ButterKnife.findById(view, R.id.videoPlayPb);
        smallWindowView = ButterKnife.findById(view, R.id.smallWindownIv);
        videoLayout = ButterKnife.findById(view, R.id.videoRL);

        noticeLayout = ButterKnife.findById(view, R.id.noticeLL);
        directionLayout = ButterKnife.findById(view, R.id.directionRL);
        centerLayout = ButterKnife.findById(view, R.id.centerFL);
        bottomLayout = ButterKnife.findById(view, R.id.bottomLL);
        controlLayout = ButterKnife.findById(view, R.id.ctlLL);
        playButton = ButterKnife.findById(view, R.id.playBtn);
        fullscreenView = ButterKnife.findById(view, R.id.player_full_Iv);
        alarmView = ButterKnife.findById(view, R.id.alarmIv);
        noticeText = ButterKnife.findById(view, R.id.notice_text);
        noticeIcon = ButterKnife.findById(view, R.id.notice_icon);
        presentPointIcon = ButterKnife.findById(view, R.id.present_point_img_icon);
        presentPointLayout = ButterKnife.findById(view, R.id.presentPointLL);
        // Filled here because setupIcons, which runs later from onActivityCreated, reads every
        // entry of this map.
        iconViewMap = new android.support.v4.util.ArrayMap<>();
        iconViewMap.put(0, ButterKnife.findById(view, R.id.snapt_img_icon));
        iconViewMap.put(1, ButterKnife.findById(view, R.id.speak_img_icon));
        iconViewMap.put(2, ButterKnife.findById(view, R.id.video_img_icon));
        iconViewMap.put(3, ButterKnife.findById(view, R.id.voice_img_icon));
        iconViewMap.put(4, presentPointIcon);
        hoverView = ButterKnife.findById(view, R.id.hoverIv);

        // The parents of the bottom icons get the same listener in setupIcons.
        smallWindowView.setOnClickListener(clickListener);
        fullscreenView.setOnClickListener(clickListener);
        alarmView.setOnClickListener(clickListener);

        startLayoutWatcher();
    }

    protected LinearLayout presentPointLayout;
    int overlapHeight;

    /**
     * Polls from time 0 every 200 ms until adjustPresentPointOffset can compute overlapHeight and
     * cancels the subscription itself; the guard stops a second call from starting a parallel poll
     * while one is running.
     */
    protected final void startLayoutWatcher() {
        if (timerSubscription == null || timerSubscription.isUnsubscribed()) {
            timerSubscription = Observable.interval(0L, 200L, TimeUnit.MILLISECONDS)
                    .compose(DelayedTasks.ioToMainTransformer()).compose(bindUntilDestoryEvent())
                    .subscribe(this::adjustPresentPointOffset, Throwable::printStackTrace);
        }
    }

    Subscription timerSubscription;

    /**
     * cy is the direction pad's top as centerLayout's top plus the pad's own top, and ily is the
     * preset panel's top. If the panel is gone or not laid out, it is measured and its top
     * estimated from the bottom bar, e.g. ily 0, panel height 120 and bottom top 600 give 480.
     * With cy 320 and pad height 200 the pad ends at 520, so overlapHeight becomes 40. Once all
     * three values are positive, polling stops, even with no overlap, leaving overlapHeight at 0.
     */
    private void adjustPresentPointOffset(Long aLong) {
        int cy = centerLayout.getTop() + directionLayout.getTop();
        int ily = presentPointLayout.getTop();
        int bly = bottomLayout.getTop();
        if ((ily <= 0 || presentPointLayout.getVisibility() == View.GONE) && bly > 0) {
            // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the panel's
            // natural height.
            presentPointLayout.measure(0, 0);
            ily = ily - presentPointLayout.getMeasuredHeight() + bottomLayout.getTop();
        }
        if (ily > 0 && cy > 0 && directionLayout.getMeasuredHeight() > 0) {
            int cby = cy + directionLayout.getMeasuredHeight();
            if (cby > ily) {
                overlapHeight = cby - ily;
            }
            DelayedTasks.unsubscribe(timerSubscription);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so iconViewMap and presentPointLayout are already filled.
        setupIcons();
    }

    /**
     * 底部5个按钮的图标与点击事件；
     */
    public void setupIcons() {
        // Each icon gets a state list built from a normal drawable and its disable drawable,
        // passed for both of the other states.
        StateListDrawable btnDrawable1 = createStateDrawable(R.drawable.ic_snapshoot_icon,
                R.drawable.ic_snapshoot_icon_disable, R.drawable.ic_snapshoot_icon_disable);

        StateListDrawable btnDrawable2 = createStateDrawable(R.drawable.ic_speak_icon,
                R.drawable.ic_speak_icon_disable, R.drawable.ic_speak_icon_disable);

        StateListDrawable btnDrawable3 = createStateDrawable(R.drawable.ic_video_icon,
                R.drawable.ic_video_icon_disable, R.drawable.ic_video_icon_disable);

        StateListDrawable btnDrawable4 = createStateDrawable(R.drawable.ic_listen_icon,
                R.drawable.ic_listen_icon_disable, R.drawable.ic_listen_icon_disable);


        StateListDrawable btnDrawable6 = createStateDrawable(R.drawable.ic_present_point_icon,
                R.drawable.ic_present_point_icon_disable, R.drawable.ic_present_point_icon_disable);


        iconViewMap.get(0).setImageDrawable(btnDrawable1);
        iconViewMap.get(1).setImageDrawable(btnDrawable2);
        iconViewMap.get(2).setImageDrawable(btnDrawable3);
        iconViewMap.get(3).setImageDrawable(btnDrawable4);
        iconViewMap.get(4).setImageDrawable(btnDrawable6);

        // The recording notice stays hidden until setRecording(true).
        noticeLayout.setVisibility(View.GONE);

        // Listeners go on each icon's parent, so onControlClick receives the parent's id and a tap
        // anywhere on the parent counts. get(i) looks up by key, which matches the position only
        // because the keys run 0 to 4.
        for (int i = 0; i < iconViewMap.size(); i++) {
            ImageView iv = iconViewMap.get(i);
            if (iv != null) {
                ViewParent parent = iv.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).setOnClickListener(clickListener);
                }
            }
        }

        // Binds the preset buttons inside presentPointLayout, attaching onPresentPointClicks and
        // onPresentPointLongClicks and filling setPresentPointBtns; ButterKnife throws if any of
        // the four ids is missing there.
        ButterKnife.bind(this, presentPointLayout);
    }

    /**
     * Maps addBtn1 to addBtn4 to preset positions 0 to 3 for the subclass, after the PTZ
     * permission check.
     */
    @OnClick({R.id.addBtn1, R.id.addBtn2, R.id.addBtn3, R.id.addBtn4})
    public void onPresentPointClicks(View view) {
        int id = view.getId();
        if (!checkPermission("ptz_control_enable", true)) return;

        switch (id) {
            case R.id.addBtn1:
                onPresentPointPress(0);
                break;
            case R.id.addBtn2:
                onPresentPointPress(1);
                break;
            case R.id.addBtn3:
                onPresentPointPress(2);
                break;
            case R.id.addBtn4:
                onPresentPointPress(3);
                break;
        }
    }

    @OnLongClick({R.id.addBtn1, R.id.addBtn2, R.id.addBtn3, R.id.addBtn4})
    public boolean onPresentPointLongClicks(View view) {
        int id = view.getId();
        // Returns true even when permission is refused, so the long press is consumed and no click
        // follows it.
        if (!checkPermission("ptz_control_enable", true)) return true;

        switch (id) {
            case R.id.addBtn1:
                onPresentPointLongPress(0);
                break;
            case R.id.addBtn2:
                onPresentPointLongPress(1);
                break;
            case R.id.addBtn3:
                onPresentPointLongPress(2);
                break;
            case R.id.addBtn4:
                onPresentPointLongPress(3);
                break;
        }
        return true;
    }

    public abstract void onPresentPointPress(int position);

    public abstract void onPresentPointLongPress(int position);

    /**
     * Requires cameraController to be an IotcCameraConnAction, or the cast throws; the bitmap is
     * fetched on the io scheduler and shown on the main thread, and errors are only printed.
     */
    public final void loadSnapshotPreview() {
        ((IotcCameraConnAction) cameraController).getSnapshotBitmap()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPreview, Throwable::printStackTrace);
    }

    private void showPreview(Bitmap pngBitmap) {
        // The bitmap can arrive after the fragment is detached, and getResources needs an attached
        // fragment, so a late result is dropped.
        if (hoverView == null || !isAdded()) return;
        hoverView.setImageDrawable(new BitmapDrawable(getResources(), pngBitmap));
    }

    public final void showHoverView() {
        if (hoverView != null) hoverView.setVisibility(View.VISIBLE);
    }

    public final void hideHoverDelayed() {
        DelayedTasks.runDelayedOnMain(250L, this::hideHoverView, bindUntilDestoryEvent());
    }

    private void hideHoverView() {
        if (hoverView != null) hoverView.setVisibility(View.GONE);
    }

    /**
     * 返回当前 Activity 请求的屏幕方向，没有 Activity 时返回 -1；
     */
    public final int getScreenOrientation() {
        BaseActivity activity = getCameraActivity();
        return activity != null ? activity.getRequestedOrientation() : -1;
    }

    /**
     * 视频播放，点击小窗口；
     */
    public void onSmallWindowClick() {
    }

    /**
     * Kept as a field so onDestroy can null it; every click it receives goes through onViewClick.
     */
    private View.OnClickListener clickListener =
            (view) -> BaseVideoUiFragment.this.onViewClick(view);

    /**
     * Only the small-window button is handled here; every other id, including the fullscreen and
     * alarm views, goes to onControlClick, which ignores ids it does not list.
     */
    private void onViewClick(View view) {
        int vid = view.getId();
        // 点击小屏
        if (vid == R.id.smallWindownIv) {
            onSmallWindowClick();
        } else {
            onControlClick(vid);
        }
    }

    /**
     * Each branch checks its permission key first and then goes through runWhenReady, so no action
     * runs while the controller reports itself disconnected. Monitoring cannot be toggled while
     * isSpeaking, and the preset branch has no check here because togglePresentPoint makes the PTZ
     * check itself.
     */
    protected void onControlClick(int vid) {
        if (cameraController == null) return;

        if (vid == R.id.bottom_photo) {
            if (!checkPermission("snap_control_enable", true)) return;
            runWhenReady(this::takeSnapshot, this::showBusyToast);
        } else if (vid == R.id.bottom_voice) {
            if (!checkPermission("talk_control_enable", true)) return;
            runWhenReady(this::onRecordAudioPermissionGranted, this::showBusyToast);
        } else if (vid == R.id.bottom_video) {
            if (!checkPermission("record_control_enable", true)) return;
            runWhenReady(this::onContactsPermissionGranted, this::showBusyToast);
        } else if (vid == R.id.bottom_bright) {
            if (!checkPermission("monitor_control_enable", true)) return;
            if (isSpeaking) return;
            runWhenReady(this::toggleMonitor, this::showBusyToast);
        } else if (vid == R.id.direction_left_btn) {
            if (!checkPermission("ptz_control_enable", true)) return;
            runWhenReady(this::ptzLeft, this::showBusyToast);
        } else if (vid == R.id.direction_right_btn) {
            if (!checkPermission("ptz_control_enable", true)) return;
            runWhenReady(this::ptzRight, this::showBusyToast);
        } else if (vid == R.id.direction_bottom_btn) {
            if (!checkPermission("ptz_control_enable", true)) return;
            runWhenReady(this::ptzDown, this::showBusyToast);
        } else if (vid == R.id.direction_top_btn) {
            if (!checkPermission("ptz_control_enable", true)) return;
            runWhenReady(this::ptzUp, this::showBusyToast);
        } else if (vid == R.id.center_view) {
            if (!checkPermission("ptz_control_enable", true)) return;
            runWhenReady(this::ptzCenter, this::showBusyToast);
        } else if (vid == R.id.center_present_point) {
            runWhenReady(this::togglePresentPoint, this::showBusyToast);
        }
    }

    Toast loadingToast;

    private void showBusyToast() {
        // Built once and reused, so rapid taps show the same toast again instead of queuing many.
        if (loadingToast == null) {
            loadingToast = Toast.makeText(getActivity(), "正在加载，请稍后", Toast.LENGTH_SHORT);
        }
        loadingToast.show();
    }

    /**
     * Probes isCameraReady with a 120 ms timeout: true runs whenReady, while false, a timeout or
     * any thrown error runs whenBusy.
     */
    private void runWhenReady(Action0 whenReady, Action0 whenBusy) {
        Observable.fromCallable((() -> isCameraReady()))
                .timeout(120L, TimeUnit.MILLISECONDS)
                .firstOrDefault(false)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe((ready) -> dispatchReady(whenReady, whenBusy, ready),
                        (error) -> dispatchError(whenBusy, error));
    }

    private Boolean isCameraReady() throws Exception {
        // A null controller counts as not ready instead of failing the stream.
        if (cameraController == null) return false;
        return cameraController.isConnected();
    }

    private static void dispatchReady(Action0 whenReady, Action0 whenBusy, Boolean ready) {
        if (ready) whenReady.call();
        else whenBusy.call();
    }

    private static void dispatchError(Action0 whenBusy, Throwable error) {
        whenBusy.call();
    }

    /**
     * Empty here; the direction methods below pass it fixed codes, so PTZ moves have no effect
     * unless a subclass overrides it.
     */
    public void sendPtzCommand(int command) {
    }

    /**
     * Keys 0 to 4 cover every icon in iconViewMap.
     */
    protected final void setAllIconsEnabled(boolean enabled) {
        setIconEnabled(0, enabled);
        setIconEnabled(1, enabled);
        setIconEnabled(2, enabled);
        setIconEnabled(3, enabled);
        setIconEnabled(4, enabled);
    }

    protected final void setIconSelected(int index, boolean selected) {
        // Calls made before onViewCreated fills the map, or with keys it does not hold, are
        // ignored.
        if (iconViewMap == null) return;
        int position = iconViewMap.indexOfKey(index);
        if (position < 0) return;
        iconViewMap.valueAt(position).setSelected(selected);
    }

    public abstract void takeSnapshot();

    public abstract void toggleMonitor();

    private void setIconEnabled(int index, boolean enabled) {
        if (iconViewMap == null) return;
        int position = iconViewMap.indexOfKey(index);
        if (position < 0) return;
        iconViewMap.valueAt(position).setEnabled(enabled);
    }

    /**
     * Each direction passes one fixed code to sendPtzCommand.
     */
    private void ptzLeft() {
        sendPtzCommand(6);
    }

    private void ptzRight() {
        sendPtzCommand(4);
    }

    private void ptzDown() {
        sendPtzCommand(2);
    }

    private void ptzUp() {
        sendPtzCommand(8);
    }

    private void ptzCenter() {
        sendPtzCommand(5);
    }

    private ImageView presentPointIcon;

    private void togglePresentPoint() {
        if (!checkPermission("ptz_control_enable", true)) return;

        // The preset icon's selected state mirrors the panel, so its inverse gives the new
        // visibility.
        boolean togglePresentPointBtnsVisible = !presentPointIcon.isSelected();
        setPresentPointPanel(togglePresentPointBtnsVisible);
    }

    /**
     * Returns early when a subclass disallows presets, leaving the icon and margins unchanged.
     * Otherwise it marks icon 4, sets the panel VISIBLE or GONE, and, if the watcher found an
     * overlap, pulls the direction pad up by that amount, e.g. a top margin of -40 for an overlap
     * of 40, restoring 0 on hide. Only the top margin changes; the other three are written back
     * unchanged.
     */
    protected final void setPresentPointPanel(boolean show) {
        if (!isPresentPointAllowed()) {
            return;
        }
        setIconSelected(4, show);
        com.jakewharton.rxbinding.view.RxView.visibility(presentPointLayout).call(show);


        if (overlapHeight > 0) {
            ViewGroup.LayoutParams lp = directionLayout.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                int l = mlp.leftMargin, t = mlp.topMargin, r = mlp.rightMargin, b = mlp.bottomMargin;
                if (show) {
                    mlp.setMargins(l, -overlapHeight, r, b);
                } else {
                    mlp.setMargins(l, 0, r, b);
                }
                directionLayout.setLayoutParams(mlp);
            }
        }
    }

    protected final boolean isPresentPointSelected() {
        // Needs onViewCreated to have run, since presentPointIcon is set there.
        return presentPointIcon.isSelected();
    }

    protected boolean isPresentPointAllowed() {
        return true;
    }

    /**
     * The one load listener fires for every sample loaded into this pool, so the shutter id plays
     * here and the record id is handed to onRecordSoundLoaded. The load status is not checked.
     */
    private void onShutterSoundLoaded(SoundPool soundPool1, int sampleId, int status) {
        if (sampleId == shutterSoundId) {
            shutterLoaded = true;
            // Volume 0.4 on both channels, priority 0, no loop, normal rate.
            soundPool1.play(shutterSoundId, 0.4f, 0.4f, 0, 0, 1);
        } else if (sampleId == recordSoundId) {
            onRecordSoundLoaded(soundPool1, sampleId, status);
        }
    }

    /**
     * The first call builds the pool (Builder on Lollipop and later, else the old constructor with
     * up to 10 streams on the system stream), loads the shutter clip and lets the load listener
     * play it. Later calls play the id at once. If playRecordSound built the pool, the shutter id
     * is still -1, so it is loaded here, and the record listener already installed hands it to
     * onShutterSoundLoaded, which plays it.
     */
    protected final void playShutterSound() {
        if (soundPool == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                soundPool = new SoundPool.Builder().build();
            } else {
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            }
            shutterSoundId = soundPool.load(getActivity(), R.raw.paizhao, 5);
            soundPool.setOnLoadCompleteListener(this::onShutterSoundLoaded);
        } else if (shutterLoaded || shutterSoundId != -1) {
            soundPool.play(shutterSoundId, 0.4f, 0.4f, 0, 0, 1);
        } else {
            shutterSoundId = soundPool.load(getActivity(), R.raw.paizhao, 5);
        }
    }

    /**
     * As in onShutterSoundLoaded, the record id plays here and the shutter id is handed over.
     */
    private void onRecordSoundLoaded(SoundPool soundPool1, int sampleId, int status) {
        if (sampleId == recordSoundId) {
            recordSoundLoaded = true;
            soundPool1.play(recordSoundId, 0.4f, 0.4f, 0, 0, 1);
        } else if (sampleId == shutterSoundId) {
            onShutterSoundLoaded(soundPool1, sampleId, status);
        }
    }

    /**
     * Works like playShutterSound for the record clip; when the shutter listener is installed, a
     * completed record load reaches onShutterSoundLoaded, which forwards it to
     * onRecordSoundLoaded.
     */
    protected final void playRecordSound() {
        if (soundPool == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                soundPool = new SoundPool.Builder().build();
            } else {
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            }
            recordSoundId = soundPool.load(getActivity(), R.raw.record, 5);
            soundPool.setOnLoadCompleteListener(this::onRecordSoundLoaded);
        } else if (recordSoundLoaded || recordSoundId != -1) {
            soundPool.play(recordSoundId, 0.4f, 0.4f, 0, 0, 1);
        } else {
            recordSoundId = soundPool.load(getActivity(), R.raw.record, 5);
        }
    }

    /**
     * 开始/停止录像
     */
    public final void setRecording(boolean startRecording) {
        if (startRecording) {
            noticeLayout.setVisibility(View.VISIBLE);

            elapsedSeconds = 1;
            noticeText.setText(String.valueOf("00:00"));

            // Removing timerTask before posting stops a repeated start from running two tick
            // chains, which would advance the counter twice a second.
            timerHandler.removeCallbacks(timerTask);
            timerHandler.postDelayed(timerTask, 1000); // every 1 second

            showShortToast("开始录像");
            isRecording = true;
            setIconSelected(2, true);
        } else {
            if (timerHandler != null) {
                timerHandler.removeCallbacks(timerTask);
            }

            noticeLayout.setVisibility(View.GONE);

            isRecording = false;

            setIconSelected(2, false);

        }
    }

    @Override
    public void onDestroy() {
        // Stops the layout poll if it is still running.
        DelayedTasks.unsubscribe(timerSubscription);

        // A null token removes every pending timerTask run and tick message, which ends the
        // recording counter.
        if (timerHandler != null) timerHandler.removeCallbacksAndMessages(null);

        if (soundPool != null) {
            soundPool.release();
            // Nulled so a later play call builds a new pool instead of using the released one.
            soundPool = null;
        }

        // Detaches the preset buttons' listeners, which hold references to this fragment.
        if (setPresentPointBtns != null && setPresentPointBtns.length > 0) {
            for (View view : setPresentPointBtns) {
                if (view != null) {
                    view.setOnClickListener(null);
                    view.setOnLongClickListener(null);
                }
            }
        }
        setPresentPointBtns = null;

        clickListener = null;

        if (smallWindowView != null) smallWindowView.setOnClickListener(null);
        if (fullscreenView != null) fullscreenView.setOnClickListener(null);
        if (alarmView != null) alarmView.setOnClickListener(null);

        if (loadingToast != null) loadingToast.cancel();

        super.onDestroy();
    }
}
