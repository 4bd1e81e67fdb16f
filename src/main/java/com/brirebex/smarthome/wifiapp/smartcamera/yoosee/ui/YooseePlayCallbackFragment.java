/*
 * Plays back a recorded camera file over the P2P library inside a host activity. onCreate reads
 * the record file and camera model from the arguments and subscribes handleIntent to the
 * presenter's intent stream. onActivityCreated then moves the shared P2PView into this fragment's
 * layout, stacks the separately inflated controller bar above it, and starts the playback
 * connection once record-audio permission is held. After that, intents keyed by "yoosee_type"
 * drive the state: they show the video, set the play flag and icon, and move the seek bar. The
 * buttons and seek bar send control codes back through MediaPlayer.iRecFilePlayingControl, and
 * orientation changes swap between a half-height portrait layout and a full-screen landscape one.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.ui.widget.HasDrawableImageView;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ProgressDialogManager;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.wifiapp.BuildFlags;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.RecordFileProvider;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.model.YooseeFriendBean;
import com.brirebex.smarthome.wifiapp.smartcamera.model.YooseeRecordFile;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraAction;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.IOException;
import java.util.Locale;

import rx.Observable;
import rx.observers.Observers;

public class YooseePlayCallbackFragment extends BaseFragment {

    @BindView(R.id.contentRelativelayout)
    RelativeLayout mRootRL;
    @BindView(R.id.videoPlayPb)
    ProgressBar videoPlayPb;
    private SeekBar seekBar;
    TextView currPosTV;
    TextView maxLengthTV;
    ImageView playingPreIv;
    ImageView playingIv;
    ImageView playNextIv;
    ImageView fullIv;
    ImageView playingFastIv;
    LinearLayout controllerView;

    /**
     * Total length and current position from the latest type 5 intent; formatTime treats both as
     * seconds.
     */
    int length;
    int currentPos;

    private P2PView p2pView;

    private String devUid;
    private String devPassword;

    YooseeRecordFile recordFile;
    CameraModel cameraModel;

    YooseeCameraAction cameraAction;
    /**
     * Height the P2PView reports after halfScreen in portrait; it stays 0 until then, so
     * setFullScreenLayout falls back to 210dp.
     */
    int videoHeight;

    ProgressDialog progressDialog;
    /**
     * Source the previous and next buttons use to find the neighbouring record file by position.
     */
    private RecordFileProvider.RecordFileSource recordFileSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Both keys are needed: startPlayback and the next/previous buttons dereference
        // recordFile, and without cameraModel devUid stays null.
        recordFile = (YooseeRecordFile) bundle.getSerializable("recordFile");
        cameraModel = bundle.getParcelable("cameraModel");
        if (cameraModel != null) {
            this.devUid = cameraModel.getDevUid();
            // The view password is passed through EntryPassword before it is stored for
            // playbackConnect.
            this.devPassword = P2PHandler.getInstance().EntryPassword(cameraModel.getViewPwdWithDef());
        }

        // The subscription lives until the destroy event; every playback event from the presenter
        // reaches handleIntent through it, and errors are only printed.
        YooseePresenter.getInstance().getIntentObservable()
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(this.bindUntilDestoryEvent())
                .subscribe(this::handleIntent, Throwable::printStackTrace);

        // The dialog is keyed by the class's simple name so onDestroy can dismiss it through
        // ProgressDialogManager with the same key; it is shown in onActivityCreated and closed by
        // the type 2 intent, or by the user since it is cancelable.
        progressDialog = ProgressDialogManager.show(getActivity(), getClass().getSimpleName(),
                BaseContext.getStringRes(R.string.loading_text_default));
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);

        recordFileSource = RecordFileProvider.getInstance().getProvider();
    }

    /**
     * EasyPermissions runs this after a grant for request code 1004, the code checkAudioPermission
     * uses; it checks RECORD_AUDIO again before starting playback.
     */
    @AfterPermissionGranted(1004)
    public void hasGetAudioPermission() {
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            startPlayback();
        }
    }

    /**
     * Returns true when RECORD_AUDIO is already held; otherwise it starts the request with code
     * 1004 and returns false, leaving playback to hasGetAudioPermission.
     */
    private boolean checkAudioPermission() {
        boolean hasPer = EasyPermissions.hasPermissions(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (hasPer) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, BaseContext.getStringRes(R.string.show_pers_audio_storage),
                    1004, Manifest.permission.RECORD_AUDIO);
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ysee_playback, container, false);
        ButterKnife.bind(this, rootView);
        // Inflated without a parent, so it is not on screen yet; onActivityCreated adds it to
        // mRootRL with bottom-aligned layout params.
        controllerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ysee_playback_controller, null, false);
        seekBar = (SeekBar) controllerView.findViewById(R.id.mseekBar);
        currPosTV = ButterKnife.findById(controllerView, R.id.currPosTV);
        maxLengthTV = ButterKnife.findById(controllerView, R.id.maxLengthTV);

        playingPreIv = ButterKnife.findById(controllerView, R.id.playingPreIv);
        playingIv = ButterKnife.findById(controllerView, R.id.playingIv);
        playNextIv = ButterKnife.findById(controllerView, R.id.playNextIv);
        playingFastIv = ButterKnife.findById(controllerView, R.id.playingFastIv);
        fullIv = ButterKnife.findById(controllerView, R.id.player_full_Iv);

        // The buttons share onClick, which dispatches on the view id.
        fullIv.setOnClickListener(this::onClick);
        playingPreIv.setOnClickListener(this::onClick);
        playNextIv.setOnClickListener(this::onClick);
        playingIv.setOnClickListener(this::onClick);
        playingPreIv.setOnClickListener(this::onClick);
        return rootView;
    }

    /**
     * Applies one presenter event, chosen by the "yoosee_type" extra; a null intent and unknown
     * types are ignored.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        P2PHandler p2PHandler = P2PHandler.getInstance();
        int intentType = intent.getIntExtra("yoosee_type", -1);
        if (intentType == 1) {
            // The array needs at least two entries; they are written to P2PView's static type and
            // scale fields before audio playback is opened.
            int[] typeState = intent.getIntArrayExtra("type_state");
            P2PView.type = typeState[0];
            P2PView.scale = typeState[1];
            p2PHandler.openAudioAndStartPlaying(2);
        } else if (intentType == 2) {
            // Hides the loading dialog, then calls sendStartBrod on the shared P2PView.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            cameraAction.getP2PView().sendStartBrod();
        } else if (intentType == 0) {
            // Code 9 shows a toast only when BuildFlags.ENABLED, code 10 retries the connection
            // after one second, and any other code is ignored.
            int result = intent.getIntExtra("reason_code", -1);
            if (result == 9) {
                if (BuildFlags.ENABLED) {
                    showShortToast(ErrorMessages.getMessage(result));
                }
            } else if (result == 10) {
                if (cameraAction != null) {
                    DelayedTasks.runDelayed(1000L, this::scheduleConnect);
                }
            }
        } else if (intentType == 4) {
            P2PView vv = cameraAction.getP2PView();

            // videoHeight must be read from halfScreen before setFullScreenLayout runs below, or
            // the portrait layout keeps the 210dp fallback; in landscape the height is left
            // unchanged.
            if (ScreenUtils.isPortrait()) {
                vv.halfScreen();
                this.videoHeight = vv.getmHeight();
            }
            // Marks playback as started, reveals the controller hidden in onActivityCreated, and
            // removes the spinner shown by next/previous.
            playing = true;
            updatePlayIcon();
            controllerView.setVisibility(View.VISIBLE);
            setLoading(false);
            setFullScreenLayout(ScreenUtils.isPortrait());
        } else if (intentType == 6) {
            int state = intent.getIntExtra("state", -1);
            // State 1 pauses and state 2 plays; any other state leaves the flag alone but still
            // clears the spinner and refreshes the icon.
            if (state == 1) {
                playing = false;
            }
            if (state == 2) {
                playing = true;
            }
            setLoading(false);
            updatePlayIcon();
        } else if (intentType == 5) {
            length = intent.getIntExtra("length", 0);
            currentPos = intent.getIntExtra("currentPos", 0);

            if (seekBar != null) {
                // Max is reset only when the length changes. Example: length 125 and currentPos 62
                // show 00:01:02 of 00:02:05, with the thumb at 62 of 125.
                if (seekBar.getMax() != length) {
                    seekBar.setMax(length);
                    maxLengthTV.setText(formatTime(length));
                }
                currPosTV.setText(formatTime(currentPos));
                maxLengthTV.setText(formatTime(length));
                seekBar.setProgress(currentPos);
            }
            System.out.println("YooseePlayCallbackFragment" + " length  ++ currentPos " + length + " ** " + currentPos);
        }
    }

    /**
     * Play state shared by handleIntent (types 4 and 6) and the play button; updatePlayIcon
     * renders it.
     */
    boolean playing = false;

    /**
     * Delayed reconnect target for reason code 10; cameraAction was checked to be non-null when
     * this was scheduled.
     */
    private void scheduleConnect() {
        cameraAction.scheduleConnect();
    }

    /**
     * True gives the portrait size: full width and 210dp tall, or videoHeight when it is positive.
     * False makes the root fill its parent for landscape.
     */
    private void setFullScreenLayout(boolean b) {
        android.view.ViewGroup.LayoutParams layoutParams = mRootRL.getLayoutParams();
        if (!b) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams = mRootRL.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtils.dp2px(BaseContext.getContext(), 210f);
            if (videoHeight != -1 && videoHeight > 0) {
                layoutParams.height = videoHeight;
            }
        }
        mRootRL.setLayoutParams(layoutParams);
    }

    /**
     * Playing shows the pause drawables and paused shows the start drawables; playingIv must be a
     * HasDrawableImageView in the controller layout, or the cast fails.
     */
    private void updatePlayIcon() {
        if (!playing) {
            ((HasDrawableImageView) playingIv).setCusImgDrawable(R.drawable.playing_start_p, R.drawable.playing_start);
        } else {
            ((HasDrawableImageView) playingIv).setCusImgDrawable(R.drawable.playing_pause_p, R.drawable.playing_pause);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before handleIntent touches cameraAction. Auto-start is switched off here, and
        // a ready action registered below starts the native player.
        cameraAction = YooseeCameraAction.getInstance(cameraModel);
        cameraAction.setupView();
        cameraAction.setAutoStart(false);

        p2pView = cameraAction.getP2PView();
        p2pView.setVisibility(View.VISIBLE);

        final RelativeLayout mRootRL = this.mRootRL;
        final View videoSrf = p2pView;
        // A View can have only one parent, so the shared P2PView is detached from any previous
        // parent before being added; otherwise addView would throw.
        if (videoSrf != null) {
            ViewParent parent = videoSrf.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(videoSrf);
            }
        }
        // Index 0 keeps the video underneath, and the controller at index 1 draws on top, pinned
        // to the bottom at 40dp, the same height showPortrait restores and 15dp less than
        // landscape.
        mRootRL.addView(videoSrf, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getActivity(), 40));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.mRootRL.addView(controllerView, 1, params);


        progressDialog.show();

        // The controller stays hidden until the type 4 intent shows it.
        controllerView.setVisibility(View.GONE);
        cameraAction.addPanelListener(panelListener);
        cameraAction.setOnReadyAction(this::startPlayerAsync);

        // Without the permission, playback waits for hasGetAudioPermission.
        if (checkAudioPermission()) {
            startPlayback();
        }

        // Each drag sends one seek: user progress is only remembered, and onStopTrackingTouch
        // sends it. A touch that never moves the thumb leaves pendingPosition at -1 and sends
        // nothing.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // -1 once the last user seek has been sent
            int pendingPosition = -1;

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    pendingPosition = progress;
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                final int position = pendingPosition;
                if (position < 0) {
                    return;
                }

                // The label is updated at once rather than waiting for the next type 5 intent.
                seekTo(position, currentFileName());
                currPosTV.setText(formatTime(pendingPosition));
                pendingPosition = -1;
            }
        });
    }

    /**
     * Returns an empty name when no record file is set, so the control calls never get null.
     */
    private String currentFileName() {
        return recordFile != null ? recordFile.getName() : "";
    }

    /**
     * Landscape hides the status bar and, after 20ms, the toolbar; it also hides the full-screen
     * button, makes the video fill the root and grows the controller to 55dp. Portrait undoes this
     * through showPortrait, posted on the toolbar's queue.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        final Toolbar toolbar = activity.getToolbar();
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                toolbar.postDelayed(() -> this.showPortrait(activity, toolbar), 0);
                break;
            case Configuration.ORIENTATION_LANDSCAPE: {
                activity.hideStatusBar();
                toolbar.postDelayed(() -> hideToolbar(toolbar), 20);
                fullIv.setVisibility(View.GONE);
                cameraAction.setOverlayEnabled(true);
                cameraAction.setOverlayFullscreen(false);
                cameraAction.getP2PView().fullScreen();
                setFullScreenLayout(false);
                if (controllerView != null) {
                    android.view.ViewGroup.LayoutParams layoutParams = controllerView.getLayoutParams();
                    layoutParams.height = DensityUtils.dp2px(getActivity(), 55);
                    controllerView.setLayoutParams(layoutParams);
                }
            }
            break;
        }

    }

    private static void hideToolbar(final Toolbar toolbar) {
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Reverses the landscape branch: restores the bars and the full-screen button, returns the
     * view to half screen, and resizes the root with setFullScreenLayout(true).
     */
    private void showPortrait(BaseActivity activity, final Toolbar toolbar) {
        activity.showStatusBar();
        toolbar.setVisibility(View.VISIBLE);
        fullIv.setVisibility(View.VISIBLE);
        cameraAction.setOverlayEnabled(false);
        cameraAction.setOverlayFullscreen(true);
        cameraAction.getP2PView().halfScreen();
        setFullScreenLayout(true);
        if (controllerView != null) {
            android.view.ViewGroup.LayoutParams layoutParams = controllerView.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(getActivity(), 40);
            controllerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Adapter with no overrides, held in one field so onDestroy removes the same instance that
     * onActivityCreated added.
     */
    CameraStateListener panelListener = new CameraStateListener.CameraStateListenerAdapter() {
    };

    /**
     * Requires recordFile. subType falls back to 0 when the presenter has no friend bean for
     * devUid, and playback begins at the record file's stored position.
     */
    private void startPlayback() {
        String recordFile = this.recordFile.getName();

        YooseeFriendBean bean = YooseePresenter.getInstance().getFriendBean(devUid);
        int subType = 0;
        if (bean != null)
            subType = bean.getSubType();
        P2PHandler.getInstance().playbackConnect(devUid, devPassword, recordFile, this.recordFile.getPosition(), 5, subType, 896, 896, 0);
    }

    /**
     * Runs startNativePlayer in an Observable chain composed with
     * DelayedTasks.ioToMainTransformer; the result is discarded.
     */
    private void startPlayerAsync() {
        Observable.just(null)
                .map(this::startNativePlayer)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(Observers.empty());
    }

    // returns 1 when the video surface is not ready yet
    private Integer startNativePlayer(Object ignored) {
        // If the view's surface is not valid yet, the player is left unstarted; a null p2pView
        // skips this check.
        if (p2pView != null && !p2pView.getHolder().getSurface().isValid()) {
            return 1;
        }
        MediaPlayer mediaPlayer = MediaPlayer.getInstance();

        MediaPlayer.nativeInit(mediaPlayer);
        // A failure in setDisplay is only printed and start still runs; playback is then muted.
        try {
            mediaPlayer.setDisplay(p2pView);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.start(15);
        YooseeCameraAction.setMute(true);
        return null;
    }

    //显示时间
    private static String formatTime(int second) {
        // The +1 rounds a value one short of a boundary up: 125 gives 00:02:05, but 119 gives
        // minute 2 and second -1, which is clamped to 00:02:00. Negative inputs clamp each field
        // to 0.
        int hour = (second + 1) / 3600;
        if (hour < 0) {
            hour = 0;
        }
        second = second - hour * 3600;
        int minute = (second + 1) / 60;
        if (minute < 0) {
            minute = 0;
        }
        second = second - minute * 60;
        if (second < 0) {
            second = 0;
        }

        // Each field is zero-padded to two digits; hours above 99 simply print more digits.
        return
                String.format(Locale.getDefault(), "%02d", hour) +
                        ":" +
                        String.format(Locale.getDefault(), "%02d", minute) +
                        ":" +
                        String.format(Locale.getDefault(), "%02d", second);
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.playNextIv: {
                // Next uses the current file's position to find its neighbour; null means there is
                // none and nothing changes. Otherwise the spinner stays until a type 4 or 6 intent
                // clears it.
                int currentPos = recordFile.getPosition();
                YooseeRecordFile file = recordFileSource.getNextRecordFile(currentPos);
                if (file != null) {
                    recordFile = file;
                    setLoading(true);
                    MediaPlayer.iRecFilePlayingControl(7, 0, file.getName().getBytes());
                }
            }
            break;
            case R.id.playingIv:
                // The flag flips before the control code is sent, but the icon changes only when a
                // later type 6 intent calls updatePlayIcon.
                if (playing) {
                    playing = false;
                    MediaPlayer.iRecFilePlayingControl(2, 0, currentFileName().getBytes());
                } else {
                    playing = true;
                    MediaPlayer.iRecFilePlayingControl(3, 0, currentFileName().getBytes());
                }
                break;
            case R.id.player_full_Iv: {
                Activity activity = getActivity();
                // Requests landscape only when the screen is portrait, whether by request or by
                // default; in landscape this button is hidden, and back in YooseePlaybackActivity
                // restores portrait.
                int requestedOrientation = activity != null
                        ? activity.getRequestedOrientation()
                        : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        || (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && ScreenUtils.isPortrait())) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            break;
            case R.id.playingPreIv: {
                int currentPos = recordFile.getPosition();
                // Same as next, but looks backwards from the current position.
                YooseeRecordFile file = recordFileSource.getPreviousRecordFile(currentPos);
                if (file != null) {
                    recordFile = file;
                    setLoading(true);
                    MediaPlayer.iRecFilePlayingControl(7, 0, file.getName().getBytes());
                }
            }
            break;
        }
    }

    private void setLoading(boolean b) {
        if (b) {
            videoPlayPb.setVisibility(View.VISIBLE);
        } else {
            videoPlayPb.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the seek control with the target position and the file name encoded in the platform
     * default charset.
     */
    public static void seekTo(int position, String fileName) {
        MediaPlayer.iRecFilePlayingControl(4, position, fileName.getBytes());
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog by the same key used in onCreate, then unregisters the listener
        // before releasing the camera action.
        ProgressDialogManager.dismiss(getClass().getSimpleName());
        YooseeCameraAction cameraAction = this.cameraAction;
        if (cameraAction != null) {
            cameraAction.removePanelListener(panelListener);
            this.cameraAction.release();
        }
        super.onDestroy();
    }
}
