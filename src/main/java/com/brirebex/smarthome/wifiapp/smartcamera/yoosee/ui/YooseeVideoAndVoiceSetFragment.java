/*
 * Settings screen for a camera's video standard (NTSC or PAL), volume, motion detection and image
 * flip. Requests go out through P2PHandler with the device uid and the password from
 * EntryPassword. Replies arrive as YooseeSetBean objects at responseCallback, registered with this
 * camera's dispatcher; a set reply changes the UI only when it reports success, using the pending
 * value recorded when the request was sent. Initial values come from the shared YooseeCameraInfo
 * for the device, then getNpcSettings asks the camera for fresh ones. The listener is added in
 * onCreate and removed in onDestroy.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.p2p.core.P2PHandler;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;

import rx.Observable;
import rx.functions.Action1;

/**
 * 视频和语音设置
 *
 *
 */

public class YooseeVideoAndVoiceSetFragment extends BaseFragment {

  /**
   * The camera model travels as a Parcelable in the arguments so onCreate can rebuild the
   * dispatcher, cached settings and credentials from it.
   */
  public static YooseeVideoAndVoiceSetFragment newInstance(CameraModel cameraModel) {
    Bundle args = new Bundle();
    args.putParcelable("cameraModel", cameraModel);
    YooseeVideoAndVoiceSetFragment fragment = new YooseeVideoAndVoiceSetFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @BindView(R.id.ntscCheckTv) CheckedTextView ntscCheckTv;                //NTSC
  @BindView(R.id.palCheckTv) CheckedTextView palCheckTv;                //PAL
  @BindView(R.id.volumeSeekbar) SeekBar volumeSeekbar;                  //音量调节
  @BindView(R.id.volumeTv) TextView volumeTv;                          //音量百分比
  @BindView(R.id.motionDectedCb) CheckBox motionDectedCb;                   //移动侦测
  @BindView(R.id.vidoFlipCb) CheckBox videoFlipCb;                       //图像翻转

  private CameraCommandDispatcher sessionManager;
  P2PHandler p2pHandler;
  String devUid;
  String devPassword;

  //视频模式
  private int videoFormat;
  //界面上的音量，0-9
  private int volumeLevel;
  /**
   * -1 means no format has been requested yet, so a success reply before any tap changes nothing.
   */
  private int pendingVideoFormat = -1;
  /**
   * Recorded when the slider is released and applied only by a success reply, and only while it
   * lies in 0..9.
   */
  int pendingVolume = -1;
  //移动侦测是否已开启
  private boolean motionEnabled = false;
  /**
   * -1 until the camera reports or the user toggles; holds the requested value so the success
   * reply knows which state to show.
   */
  private int motionState = -1;
  //图像翻转
  private int imageReverse = -1;

  private YooseeCameraInfo cameraSettings;

  private CameraModel cameraModel;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    cameraModel = getArguments().getParcelable("cameraModel");

    sessionManager = CameraCommandDispatcher.getInstance(cameraModel);
    cameraSettings = YooseeCameraInfo.getInstance(cameraModel.getDevUid());

    p2pHandler = P2PHandler.getInstance();
    // Presenter observables pass through bindAndSchedule and their intents land in handleIntent.
    YooseePresenter.getInstance()
        .subscribeIntents(this::bindAndSchedule, this::handleIntent);
    sessionManager.addResultListener(responseCallback);
    devUid = cameraModel.getDevUid();
    devPassword = p2pHandler.EntryPassword(cameraModel.getViewPwdWithDef());
  }

  /**
   * Stops the stream at the destroy event and delivers on the main thread after work on the io
   * scheduler.
   */
  private Observable bindAndSchedule(Observable observable) {
    return observable.compose(bindUntilDestoryEvent())
        .compose(DelayedTasks.ioToMainTransformer());
  }

  private void handleIntent(Intent intent) {
    // 每干一件事前提是可操作。
    sessionManager.dispatchIntent(intent, commandGuard);
  }

  /**
   * Sent with every intent to the dispatcher; it exposes BaseFragment's resumed and paused flags.
   */
  CameraCommandDispatcher.CommandGuard commandGuard = new CameraCommandDispatcher
      .CommandGuard() {
    @Override public boolean isValid() {
      return isOnResume;
    }

    @Override public boolean isCancelled() {
      return isOnPause;
    }
  };

  Action1<YooseeSetBean> responseCallback = new Action1<YooseeSetBean>() {
    @Override public void call(YooseeSetBean result) {

      // A null result is ignored.
      if (result==null)
        return;

      if (result.matchesType("vRetGetVideoFormatResult")) { // 获取视频模式的返回
        Integer videoMode = ((Integer) result.data);
        updateVideoFormatView(videoMode);
      } else if (result.matchesType("vRetGetVideoVolumeResult")) { // 获取视频音量大小的返回
        int volumeNumber = (Integer) result.data;
        // Values outside 0..9 are ignored; 6 shows "67%", since 6/9*100 = 66.67 rounds to 67.
        if (volumeNumber >= 0 && volumeNumber <= 9) {
          volumeTv.setText(String.valueOf(toPercent(volumeNumber) + "%"));
          volumeSeekbar.setProgress(volumeNumber);
          volumeLevel = volumeNumber;
        }
      } else if (result.matchesType("vRetSetVideoFormatResult")) { // 设置视频模式的返回
        Integer startParams = ((Integer) result.data);
        // A data value of 0 is taken as success; anything else leaves the view as it was.
        if (startParams == 0) {
          if (pendingVideoFormat != -1) {
            videoFormat = pendingVideoFormat;
            updateVideoFormatView(videoFormat);
          }
        }
      } else if (result.matchesType("vRetSetVolumeResult")) { // 设置音量大小的返回
        Integer startParams = ((Integer) result.data);
        if (startParams == 0) {
          if (pendingVolume >= 0 && pendingVolume <= 9) {
            volumeLevel = pendingVolume;

            volumeTv.setText(String.valueOf(toPercent(volumeLevel) + "%"));
            volumeSeekbar.setProgress(volumeLevel);
          }
        }
      } else if (result.matchesType("vRetSetMotionResult")) { // 移动侦测的返回
        Integer startParams = ((Integer) result.data);
        if (startParams == 0) {
          // Only while visible are the toast, motionEnabled and the checkbox updated.
          if (isVisible()) {
            String resultConetnt = "移动侦测";
            if (motionState == 1) {
              resultConetnt += "开启";
            } else {
              resultConetnt += "关闭";
            }
            showShortToast(resultConetnt);
            motionEnabled = motionState == 1;
            motionDectedCb.setChecked(motionState == 1);
          }
        }
      } else if (result.matchesType("vRetGetMotionResult")) { // 获取移动侦测的返回
        Integer startParams = ((Integer) result.data);
        motionEnabled = startParams == 1;
        motionState = startParams;
        // The listener is detached while setting the state, so this programmatic change does not
        // reach onCheckChanged and send setMotion back to the camera.
        motionDectedCb.setOnCheckedChangeListener(null);
        motionDectedCb.setChecked(motionEnabled);
        motionDectedCb.setOnCheckedChangeListener(YooseeVideoAndVoiceSetFragment.this::onCheckChanged);
      } else if (result.matchesType("vRetGetImageReverseResult")) { // 获取图像翻转的返回
        imageReverse = (Integer) result.data;
        videoFlipCb.setOnCheckedChangeListener(null);
        // A value of 1 shows the image as flipped.
        videoFlipCb.setChecked(imageReverse == 1);
        videoFlipCb.setOnCheckedChangeListener(YooseeVideoAndVoiceSetFragment.this::onCheckChanged);
      }
    }
  };

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Refreshes the volume from the cached settings whenever the page becomes visible.
    if (isVisibleToUser) {
      refreshVolumeView();
    }
  }

  /**
   * Maps the 0..9 level to a rounded percentage: 9 gives 100, 4 gives 44 (44.44), 5 gives 56
   * (55.56).
   */
  private static int toPercent(int x) {
    return Math.round(x / 9.0f * 100);
  }

  //==========================
  //视频模式
  //==========================

  private void onVideoFormatClicked(View view) {
    // NTSC is sent as 0 and PAL as 1; the checked state changes only when the reply arrives.
    if (view == ntscCheckTv) {
      pendingVideoFormat = 0;
      p2pHandler.setVideoFormat(devUid, devPassword, 0);
    }
    else if (view == palCheckTv) {
      pendingVideoFormat = 1;
      p2pHandler.setVideoFormat(devUid, devPassword, 1);
    }
  }

  /**
   * Shared by both checkboxes: it records the requested value, then sends it, so the reply handler
   * can show that state.
   */
  private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
    if (buttonView == motionDectedCb) { //移动侦测
      motionState = isChecked ? 1 : 0;
      p2pHandler.setMotion(devUid, devPassword, isChecked ? 1 : 0);
    } else if (buttonView == videoFlipCb) { //图像翻转
      imageReverse = isChecked ? 1 : 0;
      p2pHandler.setImageReverse(devUid, devPassword, isChecked ? 1 : 0);
    }
  }

  //==========================
  //音量调节
  //==========================

  private void refreshVolumeView() {
    // setUserVisibleHint can run before onCreateView has bound the views, hence the null guard.
    if (volumeTv == null || volumeSeekbar == null) return;
    int pv = cameraSettings.volume;
    // An out-of-range cached volume is shown as level 0, i.e. "0%".
    if (pv < 0 || pv > 9) {
      pv = 0;
    }
    volumeSeekbar.setProgress(pv);
    volumeTv.setText(String.valueOf(toPercent(pv) + "%"));
  }

  private void updateVideoFormatView(int videoFormat) {
    // Any other value leaves both items as they are.
    if (videoFormat == 0) {
      ntscCheckTv.setChecked(true);
      palCheckTv.setChecked(false);
    } else if (videoFormat == 1) {
      ntscCheckTv.setChecked(false);
      palCheckTv.setChecked(true);
    }
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View inflate = inflater.inflate(R.layout.fragment_videovoice_set_fra, container, false);

    ButterKnife.bind(this, inflate);

    return inflate;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    View.OnClickListener onClickListener = this::onVideoFormatClicked;
    ntscCheckTv.setOnClickListener(onClickListener);
    palCheckTv.setOnClickListener(onClickListener);
    volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {

      }

      // The volume is sent only on release, not during the drag; the slider level is used directly
      // as the 0..9 device value.
      @Override public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (progress < 0 || progress > 9) {
          return;
        }

        pendingVolume = progress;
        p2pHandler.setVideoVolume(devUid, devPassword, progress);
      }
    });
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = this::onCheckChanged;
    motionDectedCb.setOnCheckedChangeListener(onCheckedChangeListener);
    videoFlipCb.setOnCheckedChangeListener(onCheckedChangeListener);

    // Cached values are shown first; a videoFormat of -1 leaves both format items as laid out.
    videoFormat = cameraSettings.videoFormat;
    volumeLevel = cameraSettings.volume;

    if (videoFormat != -1) {
      updateVideoFormatView(videoFormat);
    }

    // Asks the camera for its current settings; the replies come back through responseCallback.
    p2pHandler.getNpcSettings(devUid, devPassword);

    refreshVolumeView();

    imageReverse = cameraSettings.imageReverse;
    // The check listener is already attached, so if this changes the checked state onCheckChanged
    // runs and sends setImageReverse with the cached value.
    videoFlipCb.setChecked(imageReverse == 1);
  }

  @Override public void onDestroy() {
    super.onDestroy();

    //取消监听
    sessionManager.removeResultListener(responseCallback);
  }
}
