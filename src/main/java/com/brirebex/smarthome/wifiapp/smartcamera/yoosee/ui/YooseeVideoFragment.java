/*
 * Shows and controls one camera's live video in a fragment, from creating the peer-to-peer session
 * through playback, recording, talk-back, pan control, presets, defence arming and a floating
 * small window. onCreate reads the camera model, starts a YooseeSession and registers a
 * system-dialog broadcast receiver. onActivityCreated binds the shared YooseeCameraAction, sets a
 * session listener and connects. Connection events then arrive as intents in onMessage, and the
 * first shown frame triggers layout sizing and settings queries. The resumed, paused and destroyed
 * flags gate delayed retries and incoming messages. onDestroy tears down the listeners, receivers
 * and session in reverse.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.p2p.core.GestureDetector;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.util.BundleUtils;
import com.brirebex.smarthome.base.util.FileUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.base.util.compat.DeviceCompat;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.BuildFlags;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.BaseVideoUiFragment;
import com.brirebex.smarthome.wifiapp.smartcamera.CameraPasswordUpdater;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoPlayActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.alert.VideoAlertManager;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.ScreenStateReceiver;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.model.YooseeFriendBean;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.DragTouchListener;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraChecks;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraStorage;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.P2pCallbackDispatcher;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraAction;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeSession;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 单个摄像机
 */

public final class YooseeVideoFragment extends BaseVideoUiFragment {

  /**
   * Device record looked up by the camera's UUID in onCreate.
   */
  private DeviceUUIDInfo deviceInfo;

  /**
   * Index passed in through newInstance; onCreate falls back to -2 when the argument is missing.
   */
  private int presentIndex;
  /**
   * Shared presenter that holds friend (device) status beans, the global P2P callback state and
   * login-error listeners.
   */
  private YooseePresenter friendManager;
  private String devUid;
  /**
   * Password value produced by P2PHandler.EntryPassword in onCreate, sent with every settings,
   * defence and preset command.
   */
  private String viewPassword;

  /**
   * Height in pixels of the portrait video area; 0 or -1 means unknown. It is persisted per device
   * under "YS_VIEW_HEIGHT" + devUid and restored in onActivityCreated.
   */
  int viewHeight;

  /**
   * Session that owns connect and disconnect for this camera; it is started in onCreate, connected
   * in onActivityCreated and disconnected and nulled in onDestroy.
   */
  private YooseeSession connector;
  /**
   * Same object as cameraController, cast once in onActivityCreated; null before that and after
   * onDestroy, so most uses check for null.
   */
  YooseeCameraAction cameraSession;

  /**
   * Dispatcher per camera model that delivers YooseeSetBean results to eventSubscriber.
   */
  private CameraCommandDispatcher cameraHelper;
  CameraPasswordUpdater windowHelper;
  /**
   *  true if the camera supports preset points.
   */
  boolean prepointSupported = false;

  /**
   * Local arming state shown by alarmView; it is toggled optimistically on click and corrected
   * from friend status or device results.
   */
  boolean defenceEnabled = false;

  /**
   * Lazily found in videoLayout or created by showOfflineText.
   */
  TextView offlineText;

  private ScreenStateReceiver screenReceiver = null;

  /**
   * Last direction decoded from a pressed arrow button: 0 left, 1 right, 2 bottom, 3 top, -1 none.
   */
  private int pressedDirection;

  /**
   * Image laid over the small floating window to show a snapshot while the live stream attaches.
   */
  ImageView hoverImage;

  /**
   * Overlay-permission dialog, built once and reused on later clicks.
   */
  Dialog permissionDialog;

  /**
   * Creation time, used only to log how long the first frame took to appear.
   */
  long createdTime;

  private static final String TAG = "YooseeVideoFragment";

  /**
   * Delay in milliseconds before the next retry for reject codes 8, 10 and 13. It grows by 1000
   * after each retry, and retries stop being scheduled once it reaches 2 minutes.
   */
  long retryDelay = 1 * 1000;
  /**
   * Counts reject code 9 retries; after the second one, further code 9 rejects only log.
   */
  int retryCount = 0;


  /**
   * Packs the model under "cameraModle", the key that onCreate and openLogin read back. A null
   * model fails fast here, not later in onCreate.
   */
  public static YooseeVideoFragment newInstance(CameraModel cameraModel, int presentIndex) {
    if (cameraModel == null) {
      throw new IllegalArgumentException("CameraModel can't not be null.");
    }
    YooseeVideoFragment fragment = new YooseeVideoFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable("cameraModle", cameraModel);
    arguments.putInt("presentIndex", presentIndex);
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Called by the receiver registered for ACTION_CLOSE_SYSTEM_DIALOGS. It runs stopPlayback on the
   * io scheduler because stopping the player is a blocking native call, and it ignores the result.
   */
  final ScreenStateReceiver.ScreenStateListener screenCloseListener = new ScreenStateReceiver.ScreenStateListener() {
    @Override
    public void onScreenClosed() {
      Observable.just(null)
              .map(YooseeVideoFragment.this::stopPlayback)
              .subscribeOn(Schedulers.io())
              .subscribe(YooseeVideoFragment::handleResult, Throwable::printStackTrace);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reference point for the first-frame timing log in the frame-shown branch.
    createdTime = System.currentTimeMillis();
    Bundle arguments = getArguments();
    cameraModel = arguments.getParcelable("cameraModle");
    devUid = cameraModel.getDevUid();
    P2PHandler handler = P2PHandler.getInstance();
    viewPassword = handler.EntryPassword(cameraModel.getViewPwdWithDef());
    cameraHelper = CameraCommandDispatcher.getInstance(cameraModel);
    windowHelper = new CameraPasswordUpdater();
    // -2 marks a missing argument.
    presentIndex = arguments.getInt("presentIndex", -2);
    deviceInfo = baseAppDevicesInterface().getDeviceByMac(cameraModel.getUUID());
    if (cameraModel != null) {
      loadPermissions(cameraModel.getDevUid());
    }
    friendManager = YooseePresenter.getInstance();
    // The session must exist before onActivityCreated, which attaches the camera action and
    // listener to it and then calls connect.
    connector = new YooseeSession(cameraModel);
    // The guard lets the session skip commands unless the fragment is resumed and cancel them once
    // paused. The lifecycle binding ends its streams on destroy.
    connector.setCommandGuard(stateProvider)
            .bindLifecycle(bindUntilDestoryEvent());
    connector.start();
    Context activity = getActivity();
    screenReceiver = new ScreenStateReceiver();
    IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    // Unregistered in onDestroy; without that, the activity context would leak the receiver.
    activity.registerReceiver(screenReceiver, filter);
    screenReceiver.setListener(screenCloseListener);
  }

  /**
   * Reports the base class's isOnResume and isOnPause flags so queued camera commands run only
   * while the fragment is visible.
   */
  private CameraCommandDispatcher.CommandGuard stateProvider =
          new CameraCommandDispatcher.CommandGuard() {
            @Override
            public boolean isValid() {
              return isOnResume;
            }

            @Override
            public boolean isCancelled() {
              return isOnPause;
            }
          };

  /**
   * Stops the shared player, then flags the camera state as not ready and rejected so the next
   * connection attempt starts fresh. Returns -1 when there is no session or state, and 1 after
   * flagging. Player errors are printed and do not stop the flagging.
   */
  private Integer stopPlayback(Object o) {
    try {
      MediaPlayer.getInstance().stop();
    } catch (Throwable e) {
      e.printStackTrace();
    }

    YooseeCameraAction connector;
    connector = cameraSession;
    if (connector == null) {
      return -1;
    }

    P2pCallbackDispatcher cameraState = connector.getCameraState();
    if (cameraState == null) {
      return -1;
    }

    cameraState.connectReady = false;
    cameraState.rejected = true;
    return 1;
  }

  /**
   * Sink for stopPlayback's result; the value is not used.
   */
  private static void handleResult(Integer integer) {

  }

  /**
   * resumed and paused are set only by this class's onResume and onPause, and are read by
   * onMessage and the code 9 retry to drop work while hidden.
   */
  boolean resumed = false;
  boolean paused = false;

  /**
   * Tells the session it is no longer resumed before the base pause runs.
   */
  @Override
  public void onPause() {
    if (cameraSession != null) {
      cameraSession.markResumed(false);
    }
    super.onPause();
    resumed = false;
    paused = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
    paused = false;
    // Status 0 from the friend bean shows the offline text and skips the loading spinner. A
    // missing bean gives -1 and falls through.
    if (getFriendStatus() == 0) {
      showOfflineText();
      return;
    }
    P2pCallbackDispatcher p2PCallback = friendManager.getP2pCallback();
    boolean connectReady = p2PCallback.connectReady;
    boolean rejected = p2PCallback.rejected;
    // A rejected or not-ready global callback means no stream is running, so the spinner and hover
    // snapshot stay up until the frame-shown branch hides them.
    if (rejected || !connectReady) {
      loadingProgress.setVisibility(View.VISIBLE);
      showHoverView();
    }
  }

  /**
   * Returns the cached status from the friend bean for devUid, or -1 when there is no bean yet.
   */
  final int getFriendStatus() {
    YooseeFriendBean bean = friendManager.getFriendBean(devUid);
    if (bean != null) {
      return bean.getStatus();
    }
    return -1;
  }

  /**
   * Same lookup as getFriendStatus but for defence state; -1 means no bean, which
   * handleCameraEvent treats as "not yet known".
   */
  private int getDefenceState() {
    YooseeFriendBean bean = friendManager.getFriendBean(devUid);
    if (bean != null) {
      return bean.getDefenceState();
    }
    return -1;
  }

  /**
   * Makes the play button visible, hides the spinner, and shows an offline label under playBtn.
   * The label is taken from the layout if present, or else created once and added with the same
   * id, so later calls only toggle visibility.
   */
  final void showOfflineText() {

    com.jakewharton.rxbinding.view.RxView.visibility(playButton).call(Boolean.TRUE);
    if (loadingProgress != null) {
      loadingProgress.setVisibility(View.GONE);
    }

    if (offlineText == null) {
      offlineText = (TextView) videoLayout.findViewById(R.id.camera_conn_timeout);
    }

    if (offlineText == null) {
      offlineText = new TextView(getActivity());
      offlineText.setId(R.id.camera_conn_timeout);
      offlineText.setText("不在线");
      offlineText.setTextColor(Color.WHITE);
      RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
              .WRAP_CONTENT);
      rp.addRule(RelativeLayout.BELOW, R.id.playBtn);
      // -1 is RelativeLayout.TRUE, the value that enables a verb rule.
      rp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
      videoLayout.addView(offlineText, rp);
    } else {
      offlineText.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected boolean isPresentPointAllowed() {
    if (!prepointSupported) {
      showShortToast("不支持记忆点");
    }
    return prepointSupported;
  }

  Action1<YooseeSetBean> eventSubscriber;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    final YooseeVideoFragment fragment = this;

    // Only visible arrow buttons get the touch listener; onDestroy clears it from every child.
    if (directionLayout != null) {
      for (int index = 0; index < directionLayout.getChildCount(); index++) {
        View child = directionLayout.getChildAt(index);
        if (child == null || child.getVisibility() != View.VISIBLE) {
          continue;
        }
        child.setOnTouchListener(touchListener);
      }
    }

    //首先关闭按钮
    setAllIconsEnabled(false);

    loadingProgress.setVisibility(View.VISIBLE);
    if (alarmView != null) {
      alarmView.setVisibility(View.VISIBLE);
    }

    // Restores the last portrait video height saved for this device, so the layout starts at the
    // right size before the first frame arrives.
    Integer viewHeight = SharedPreferenceHelper.get().getYseeCameraInfoPreferences()
            .getInteger("YS_VIEW_HEIGHT" + devUid, -1).get();

    if (viewHeight != null && viewHeight > 0) {
      this.viewHeight = viewHeight;
      ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
      lp.height = this.viewHeight;
      videoLayout.setLayoutParams(lp);
    }

    VideoAlertManager alertManager = VideoAlertManager.getInstance();
    // True when the floating small window currently shows this same camera.
    boolean closed = alertManager.isCurrentDevice(cameraModel.getDevUid());

    this.cameraController = YooseeCameraAction.getInstance(cameraModel);
    this.cameraSession = (YooseeCameraAction) cameraController;
    this.cameraSession.setAutoStart(true);
    this.connector.setCameraAction(cameraSession);
    // The floating window is hidden and its session released so that playback can re-attach to
    // this fragment's layout.
    if (closed) {
      VideoAlertManager.getInstance().hide(false);
      this.cameraSession.release();
    }

    this.connector.setSessionListener(new YooseeSession.SessionListener() {
      @Override
      public void onConnected() {
        // A connected event makes the play button and offline label visible again via
        // showOfflineText.
        fragment.showOfflineText();
      }

      @Override
      public void onScreenshot(File file) {
        fragment.loadSnapshot(file);
      }

      // Dispatches P2P events by "yoosee_type": 1 accepted, 2 start broadcast, 0 rejected with a
      // reason code, 3 first frame shown. Messages are dropped while paused and not resumed.
      @Override
      public void onMessage(Intent intent) {
        if (intent == null) {
          return;
        }
        if (paused && !resumed) {
          System.out.println("YooseeVideoFragment.doP2pCallbackWithIntent## pause and return ");
          return;
        }
        P2PHandler handler = P2PHandler.getInstance();
        int yooseeType = intent.getIntExtra("yoosee_type", -1);
        timber.log.Timber.Tree log = timber.log.Timber.tag(TAG);

        // type_state carries two values: index 0 becomes P2PView.type and index 1 becomes
        // P2PView.scale. scale 0 later selects a 4:3 shape, and any other value selects 16:9.
        if (yooseeType == 1) {
          int[] type_state = intent.getIntArrayExtra("type_state");
          P2PView.type = type_state[0];
          P2PView.scale = type_state[1];

          //open audio and start playing
          handler.openAudioAndStartPlaying(1);
          log.d("P2P_ACCEPT");
          return;
        } else if (yooseeType == 2) {
          cameraSession.getP2PView().sendStartBrod();
        } else if (yooseeType == 0) {
          int reasonCode = intent.getIntExtra("reason_code", -1);
          log.d("P2P_REJECT " + ErrorMessages.getMessage(reasonCode));

          // The branches differ by reason code. 0 opens the password dialog. 9 retries after 500
          // ms while visible, at most twice. 8, 10 and 13 retry with a growing delay. 1 schedules
          // a connect after 5 s.
          switch (reasonCode) {
            case 0:
              //提示输入密码
              windowHelper.showPasswordDialog((BaseActivity) getActivity(), cameraModel);
              break;
            case 9:
              // The error text is toasted only in builds where BuildFlags.ENABLED is set.
              if (BuildFlags.ENABLED) {
                showShortToast(ErrorMessages.getMessage(reasonCode));
              }
              if (fragment.paused || !fragment.resumed || fragment.destroyed) {
                break;
              }
              fragment.retryCount++;

              if (fragment.retryCount > 2) {
                Log.e(TAG, "doWithP2pReject and retry count is more than twice times");
                break;
              }
              // The timer is bound to destroy, and adjustPresentPointOffset checks destroyed
              // itself, so a late tick after teardown does nothing.
              Observable.timer(500, TimeUnit.MILLISECONDS)
                      .compose(fragment.bindUntilDestoryEvent())
                      .compose(DelayedTasks.ioToMainTransformer())
                      .subscribe(aLong -> fragment.adjustPresentPointOffset(aLong), Throwable::printStackTrace);
              break;
            case 8:
            case 10:
            case 13:
              // Skips the retry when the device is known to be offline (status 0). With retryDelay
              // at 1000, 2000, 3000 ms and so on, a retry is scheduled only while it stays below
              // 120000.
              if (cameraSession != null && getFriendStatus() != 0) {
                if (retryDelay < 2 * 60 * 1000) {
                  DelayedTasks.runDelayed(retryDelay, fragment::retryConnect, bindUntilDestoryEvent());
                }
              }
              break;
            case 1:
              DelayedTasks.runDelayed(5000L, fragment::disconnectCamera, bindUntilDestoryEvent());
              break;
            default:
              break;
          }

        } else if (yooseeType == 3) {
          log.d("P2P_FRAME_SHOW");

          // The first frame replaces the spinner, play button and offline label with live video.
          fragment.hideHoverDelayed();

          fragment.loadingProgress.setVisibility(View.GONE); //显示的时候隐藏
          com.jakewharton.rxbinding.view.RxView.visibility(fragment.playButton).call(Boolean.FALSE);
          if (fragment.offlineText != null) {
            com.jakewharton.rxbinding.view.RxView.visibility(fragment.offlineText).call(Boolean.FALSE);
          }

          // Sizing runs only in portrait; landscape sizing is done by enterFullScreen.
          if (fragment.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                  || ScreenUtils.isPortrait()) {
            // 1.竖屏模式
            final P2PView p2pView = fragment.cameraSession.getP2PView();
            VideoAlertManager alertManager = VideoAlertManager.getInstance();
            boolean alertShowing = alertManager.isCurrentDevice(fragment.devUid);
            if (alertShowing) {
              // 2.竖屏小窗模式
              fragment.hoverImage.setVisibility(View.GONE);
              alertManager.hideProgress();
              RelativeLayout relativeLayout = alertManager.getRootLayout();
              final ViewGroup.LayoutParams parentLp = relativeLayout.getLayoutParams();
              ViewGroup.LayoutParams lp = p2pView.getLayoutParams();
              if (lp == null) {
                lp = new RelativeLayout.LayoutParams(p2pView.getmWidth(), p2pView.getmHeight());
              }
              // If the stream view already matches the floating window's width, only the window
              // height is copied. Otherwise resizeView runs at 0, 1, 2 and 3 seconds.
              boolean shouldAdjustHeight = lp.width == parentLp.width;
              if (shouldAdjustHeight) {
                parentLp.height = lp.height;
                relativeLayout.setLayoutParams(parentLp);
              } else {
                final ViewGroup.LayoutParams viewLp = lp;
                Observable.interval(0, 1, TimeUnit.SECONDS)
                        .take(4)
                        .compose(DelayedTasks.ioToMainTransformer())
                        .compose(fragment.bindUntilDestoryEvent())
                        .subscribe(aLong -> resizeView(viewLp, parentLp, p2pView, aLong), Throwable::printStackTrace);
              }
            } else {
              // 3.竖屏普通模式
              p2pView.halfScreen();
              fragment.viewHeight = p2pView.getmHeight();
              fragment.adjustAudioVolume();
              fragment.setLayoutFullScreen(true);
            }
            // Persists the height read back by onActivityCreated the next time this device is
            // opened.
            if (fragment.viewHeight > 0) {
              SharedPreferenceHelper.get().getYseeCameraInfoPreferences()
                      .getInteger("YS_VIEW_HEIGHT" + fragment.devUid)
                      .set(fragment.viewHeight);
            }
          }

          handler.getNpcSettings(fragment.devUid, fragment.viewPassword); //获取设备参数
          handler.getDefenceStates(fragment.devUid, fragment.viewPassword); //获取布防信息
          timber.log.Timber.d("P2P_FRAME_SHOW " + (System.currentTimeMillis() - createdTime));
        }
      }

      // Puts the stream view back at the bottom of videoLayout and re-attaches the capture and
      // timestamp listener.
      @Override
      public void onDisconnected() {
        P2PView p2PView = fragment.cameraSession.getP2PView();
        fragment.videoLayout.addView(detachFromParent(p2PView), 0);
        fragment.cameraSession.addPanelListener(p2pCallback);
      }
    });
    timber.log.Timber.tag(TAG).d("doConnectCameraAction");
    // Connects only after the session listener is set, so no early event is lost.
    this.connector.connect();

    // Removed again in onDestroy through this same reference; a fresh method reference would not
    // match.
    eventSubscriber = YooseeVideoFragment.this::handleCameraEvent;
    cameraHelper.addResultListener(eventSubscriber);
    friendManager.addErrorListener(loginErrorAction);
    // Starts from the cached bean state; handleCameraEvent updates it when the device answers.
    defenceEnabled = getDefenceState() == 1;
    updateDefenceIcon();
  }

  /** 摄像头账号自动登录失败时，打开账号登录界面（登录成功后由它重新打开播放界面） */
  private final Action1<String> loginErrorAction = this::openLogin;

  /**
   * Does nothing once the fragment is detached or the activity is finishing. Otherwise it opens
   * the login screen with the same camera model, then closes the current activity.
   */
  private void openLogin(String error) {
    if (!isAdded() || getActivity().isFinishing()) {
      return;
    }
    Bundle args = new Bundle();
    args.putParcelable("cameraModle", cameraModel);
    new com.brirebex.smarthome.wifiapp.scene.LaunchFragmentActivity.Builder()
            .setTitle(getString(R.string.yoosee_login_title))
            .setFragmentName(YooseeLoginFragment.class.getName())
            .setArgs(args)
            .startFromActivity(getActivity(), 0);
    getActivity().finish();
  }

  /**
   * Handles two results for this camera: preset support, which is applied only when deviceId
   * equals devUid and result is 0 or 1, and remote defence.
   */
  private void handleCameraEvent(YooseeSetBean bean) {
    if (bean == null) {
      return;
    }
    if (bean.matchesType("vRecvGetPrepointSurpporte")) {
      Intent data = (Intent) bean.data;
      int result = data.getIntExtra("result", 0);
      String deviceId = data.getStringExtra("deviceId");
      if (TextUtils.equals(deviceId, devUid)) {
        if (result == 0) {
          prepointSupported = false;
        } else if (result == 1) {
          prepointSupported = true;
        }
      }

    } else if (bean.matchesType("vRetGetRemoteDefenceResult")) {
      int resultId = (Integer) bean.data;
      // With no friend bean (-1), the device result is used. With a bean, its cached state wins
      // over the reported resultId.
      if (getDefenceState() == -1) {
        //第一次从设备获取到
        defenceEnabled = resultId == 1;
      } else {
        defenceEnabled = getDefenceState() == 1;
      }
      updateDefenceIcon();
    }
  }

  /**
   * Picks the disarmed or armed drawable from defenceEnabled.
   */
  private void updateDefenceIcon() {
    if (!defenceEnabled) {
      alarmView.setImageResource(R.drawable.dis_updatedefensegate);
    } else {
      alarmView.setImageResource(R.drawable.updatedefensegate);
    }
  }

  @Override
  protected void onControlClick(int id) {
    super.onControlClick(id);
    // Arming flips the local state first, updates the icon and cached camera info, and then sends
    // the command. No result is awaited here.
    if (id == R.id.alarmIv) {
      defenceEnabled = !defenceEnabled;
      int defenceState = defenceEnabled ? 1 : 0;
      updateDefenceIcon();
      YooseeCameraInfo cameraInfo = YooseeCameraInfo.getInstance(devUid);
      if (cameraInfo != null) {
        cameraInfo.defenceState = defenceState;
      }
      P2PHandler.getInstance().setRemoteDefence(devUid, viewPassword, defenceState);
    } else if (id == R.id.player_full_Iv) {
      BaseActivity activity = getCameraActivity();
      int screenOrientation = getScreenOrientation();
      // Switching to landscape is allowed only from a portrait request, or from an unspecified
      // request while the screen is portrait. It is refused while the floating window shows this
      // camera.
      if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
              || (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
              && ScreenUtils.isPortrait())) {
        VideoAlertManager alertManager = VideoAlertManager.getInstance();
        //显示了小窗口
        if (alertManager.isCurrentDevice(devUid)) {
          showShortToast("小窗模式无法全屏");
          return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    }
  }

  /**
   * Re-attaches the stream to this fragment when a floating window is showing. It shows the
   * spinner and hover snapshot, puts the P2PView at index 0 of videoLayout, and polls until its
   * surface is valid before reconnecting.
   */
  public void showBusyToast() {
    if (fullscreenView != null) {
      fullscreenView.setVisibility(View.VISIBLE);
    }
    if (alarmView != null) {
      alarmView.setVisibility(View.VISIBLE);
    }

    VideoAlertManager manager = VideoAlertManager.getInstance();
    if (!manager.isShowing()) {
      return;
    }

    if (CameraChecks.allNull(videoLayout, cameraSession)) {
      return;
    }

    loadingProgress.setVisibility(View.VISIBLE);
    smallWindowView.setVisibility(View.VISIBLE);

    if (isRecording && noticeLayout != null) {
      noticeLayout.setVisibility(View.VISIBLE);
    }

    showHoverView();

    subscribeSnapshots();

    cameraSession.setupView();
    final P2PView p2PView = cameraSession.getP2PView();

    if (p2PView != null) {
      detachFromParent(p2PView);
      p2PView.setZOrderMediaOverlay(true);
      videoLayout.addView(p2PView, 0);
      // Toggling GONE then VISIBLE forces the surface to be recreated in its new parent.
      p2PView.setVisibility(View.GONE);
      p2PView.setVisibility(View.VISIBLE);
    }

    if (p2PView != null) {
      // Polls first after 100 ms and then every 250 ms. takeUntil lets the first tick with a valid
      // surface through and then completes, so onSurfaceReady connects on that tick only.
      Observable.interval(100, 250, TimeUnit.MILLISECONDS)
              .takeUntil(aLong -> isSurfaceValid(p2PView, aLong))
              .compose(DelayedTasks.ioToMainTransformer())
              .compose(bindUntilDestoryEvent())
              .subscribe(aLong -> onSurfaceReady(p2PView, aLong), Throwable::printStackTrace);
      timber.log.Timber.tag(TAG).d("yooseeCameraAction has un valid surface ....");
    }
  }

  /**
   * Predicate for the polling loop; the tick value is unused.
   */
  private static Boolean isSurfaceValid(P2PView p2PView, Long delay) {
    return p2PView.getHolder().getSurface().isValid();
  }

  /**
   * Forces a full reconnect by marking the state rejected and not ready, then connecting once the
   * surface can render.
   */
  private void onSurfaceReady(P2PView p2PView, Long aLong) {
    if (p2PView.getHolder().getSurface().isValid()) {
      P2pCallbackDispatcher p2PCallback = cameraSession.getCameraState();
      if (p2PCallback != null) {
        //enforce to connect
        p2PCallback.connectReady = false;
        p2PCallback.rejected = true;
      }
      cameraSession.connectCamera();
    }
  }

  /**
   * Fill the hover view with the snapshot file
   */
  private void loadSnapshot(File snapshot) {
    if (hoverView == null || !isAdded()) {
      return;
    }
    Glide.with(this).fromFile().skipMemoryCache(false)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).load(snapshot).dontAnimate().into(hoverView);
  }

  /**
   * Shows the hover view, then fills it with each snapshot the session emits.
   */
  private void subscribeSnapshots() {
    showHoverView();
    final YooseeVideoFragment fragment = this;
    cameraSession.getScreenshotObservable()
            .compose(DelayedTasks.ioToMainTransformer())
            .subscribe(fragment::loadSnapshot, Throwable::printStackTrace);
  }

  /**
   * Adds a random 0 to 3 pixels to the floating window's width and height, applies them to the
   * view and tells the player the new size. For example, a 400x300 parent could give 402x301.
   */
  private static void resizeView(ViewGroup.LayoutParams lp, ViewGroup.LayoutParams parentLp, P2PView view, Long aLong) {
    Random random = new Random();
    int rwidth = random.nextInt(4);
    lp.width = parentLp.width + rwidth;
    lp.height = parentLp.height + random.nextInt(4);
    view.setLayoutParams(lp);
    MediaPlayer.ChangeScreenSize(lp.width, lp.height, view.fgFullScreen);
  }

  /**
   * Reconnect step for reject code 9, run after the 500 ms timer. It returns early once destroyed
   * or detached.
   */
  private void adjustPresentPointOffset(Long aLong) {
    if (destroyed || getActivity() == null) {
      return;
    }
    if (cameraSession != null) {
      cameraSession.connectCamera();
    }
    Log.e(TAG, "doWithP2pReject and connectCamera");

  }

  /**
   * Each retry adds 1000 ms to retryDelay, so the code 8, 10 and 13 path backs off linearly until
   * the 2 minute cap stops scheduling.
   */
  private void retryConnect() {
    timber.log.Timber.tag(TAG).d("doWithP2pReject(YooseeVideoFragment.java:745)-->> 连接超时重新连接哦");
    cameraSession.scheduleConnect();
    retryDelay += 1000;
  }

  /**
   * Runs 5 s after reject code 1 and schedules a new connect.
   */
  private void disconnectCamera() {
    cameraSession.scheduleConnect();
  }

  /**
   * Uses scheduleConnect when the global callback says the last attempt was rejected, and
   * otherwise resumes the existing session.
   */
  public void reconnect() {
    subscribeSnapshots();
    P2pCallbackDispatcher callback = friendManager.getP2pCallback();
    if (callback.rejected) {
      cameraSession.scheduleConnect();
    } else {
      cameraSession.onResume();
    }
  }

  /**
   * 处理方向
   */

  private boolean onDirectionTouch(View view, MotionEvent event) {
    // Unknown view ids leave pressedDirection at -1, so no command is sent, but the pressed state
    // still updates.
    int pressId = view.getId();
    pressedDirection = -1;
    if (pressId == R.id.direction_left_btn) {
      pressedDirection = 0;
    } else if (pressId == R.id.direction_right_btn) {
      pressedDirection = 1;
    } else if (pressId == R.id.direction_bottom_btn) {
      pressedDirection = 2;
    } else if (pressId == R.id.direction_top_btn) {
      pressedDirection = 3;
    }
    int action = event.getActionMasked();
    switch (action) {
      // One pan command is sent per press, on ACTION_DOWN; holding or releasing sends nothing
      // more.
      case MotionEvent.ACTION_DOWN:
        if (pressedDirection != -1) {
          sendPtzCommand(pressedDirection);
        }
        view.setPressed(true);
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        view.setPressed(false);
        break;
    }
    // Consumes every event so the button gets the matching UP and CANCEL events.
    return true;
  }

  private View.OnTouchListener touchListener = this::onDirectionTouch;

  @Override
  public void sendPtzCommand(int direction) {
    if (cameraSession != null) {
      // controlP2p is static; the null check only stops commands after teardown or before setup.
      YooseeCameraAction.controlP2p(direction);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    BaseActivity activity = getCameraActivity();
    if (activity == null) {
      return;
    }
    Toolbar toolbar = activity.getToolbar();
    // The toolbar changes are posted 10 ms later so they run after the new configuration has been
    // applied.
    switch (newConfig.orientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        //全屏幕
        activity.hideStatusBar();
        //去掉标题栏
        if (toolbar != null) {
          toolbar.postDelayed(() -> enterFullScreen(toolbar), 10);
        }
        break;
      case Configuration.ORIENTATION_PORTRAIT:
        // Portrait turns off the session overlay and unmutes it before the toolbar is restored.
        if (cameraSession != null) {
          cameraSession.setOverlayEnabled(false);
          cameraSession.setOverlayFullscreen(true);
          cameraSession.setOverlayMuted(false);
        }
        //标题栏
        activity.showStatusBar();
        if (toolbar != null) {
          toolbar.postDelayed(() -> exitFullScreen(toolbar), 10);
        }
        break;
    }

  }

  /**
   * Hides all controls and fills the screen height with the stream, with the width from the
   * stream's shape. For example, with a height of 1080, scale 0 gives (1080/3)<<2 = 1440 and other
   * scales give (1080/9)<<4 = 1920.
   */
  private void enterFullScreen(Toolbar toolbar) {
    centerLayout.setVisibility(View.GONE);
    controlLayout.setVisibility(View.GONE);
    presentPointLayout.setVisibility(View.GONE);
    toolbar.setVisibility(View.GONE);
    cameraSession.setOverlayEnabled(true);
    cameraSession.setOverlayFullscreen(false);
    if (getActivity() instanceof VideoPlayActivity) {
      ((VideoPlayActivity) getActivity()).adjustContentLayout();
    }

    setLayoutFullScreen(false);

    P2PView p2PView = this.cameraSession.getP2PView();
    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) p2PView.getLayoutParams();
    int screenHeight = ScreenUtils.getScreenHeight();
    rp.height = screenHeight;
    if (P2PView.scale == 0) {
      rp.width = (rp.height / 3) << 2;
    } else {
      rp.width = (rp.height / 9) << 4;
    }
    rp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
    p2PView.setLayoutParams(rp);
    MediaPlayer.ChangeScreenSize(rp.width, rp.height, 1);
    videoLayout.setBackgroundColor(Color.BLACK);

    this.cameraSession.setOverlayMuted(true);
  }

  /**
   * Reverses enterFullScreen: shows the controls, returns the stream to half screen, records its
   * height for setLayoutFullScreen(true) and clears the black background.
   */
  private void exitFullScreen(Toolbar toolbar) {
    toolbar.setVisibility(View.VISIBLE);
    centerLayout.setVisibility(View.VISIBLE);
    controlLayout.setVisibility(View.VISIBLE);
    if (getActivity() instanceof VideoPlayActivity) {
      ((VideoPlayActivity) getActivity()).adjustContentLayout();
    }
    cameraSession.setOverlayFullscreen(true);
    cameraSession.setOverlayEnabled(false);
    P2PView p2PView = cameraSession.getP2PView();
    p2PView.halfScreen();
    viewHeight = p2PView.getmHeight();
    setLayoutFullScreen(true);
    videoLayout.setBackgroundColor(Color.TRANSPARENT);
  }

  @Override
  public void onPresentPointLongPress(int index) {
    // The 20-byte preset message differs from onPresentPointPress only in byte 2 (1 here, 0
    // there); byte 3 carries the preset index.
    byte[] data = new byte[20];
    data[0] = (byte) 'W';
    data[1] = 0x0;
    data[2] = 1;
    data[3] = (byte) index;
    P2PHandler.getInstance().sMesgPresetMotorPos(devUid, viewPassword, data);
  }

  @Override
  public void onPresentPointPress(int index) {
    byte[] data = new byte[20];
    data[0] = (byte) 'W';
    data[1] = 0x0;
    data[2] = 0x0;
    data[3] = (byte) index;
    P2PHandler.getInstance().sMesgPresetMotorPos(devUid, viewPassword, data);
  }

  //2.设置布局
  private void setLayoutFullScreen(boolean small) {
    if (videoLayout == null) {
      return;
    }

    ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();

    if (!small) {
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    } else {
      lp = videoLayout.getLayoutParams();
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = DensityUtils.toPx(BaseContext.getContext(), 210);
      //使用记录的viewHeight值
      if(viewHeight != -1 && viewHeight >0)lp.height = viewHeight;
    }
    videoLayout.setLayoutParams(lp);
  }

  @Override
  public void onContactsPermissionGranted() {
    // Aborts when requestRecordAudio returns false. The method then toggles video recording.
    if(!requestRecordAudio(BaseContext.getStringRes(R.string.show_pers_record)))return;

    if (CameraStorage.isExternalStorageMounted()) {
      File file = CameraStorage.getYooseeVideoDir(cameraModel.getDevUid());
      // Recording toggles. A stop runs on a background thread, and a start first creates the
      // output file once, keeping its path in hintText for both stop and cleanup.
      if (isRecording) {
        Observable.fromCallable(this::stopRecording)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(this::onRecordingFinished, Throwable::printStackTrace);
      } else {
        if (!isVideoFileCreated) {
          String mFileName = CameraStorage.createVideoFileName();
          File videoFile = new File(file, mFileName);
          if (!videoFile.exists()) {
            try {
              videoFile.createNewFile();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          hintText = videoFile.getAbsolutePath();
          isVideoFileCreated = true;
        }
        Observable.fromCallable(this::startRecording)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(this::onRecordingStarted, Throwable::printStackTrace);
      }
    } else {
      showShortToast("SD卡不存在");
    }

  }

  /**
   * Returns null because fromCallable needs a value; only completion matters.
   */
  private Object startRecording() throws Exception {
    cameraSession.toggleRecording(hintText, true);
    return null;
  }

  private Object stopRecording() throws Exception {
    cameraSession.toggleRecording(hintText, false);
    return null;
  }

  private void onRecordingStarted(Object obj) {
    setRecording(true);
  }

  /**
   * A recording of 5 s or less is deleted. For example, elapsedSeconds 5 deletes the file and 6
   * keeps it.
   */
  private void onRecordingFinished(Object obj) {
    isVideoFileCreated = false;
    setRecording(false);
    if (elapsedSeconds <= 5) {
      showShortToast("录制时间太短");
      FileUtils.deleteFile(hintText);
      return;
    }
    showShortToast("录像成功");
  }

  @Override
  public void onRecordAudioPermissionGranted() {
    // Toggles two-way talk by unmuting or muting the shared action. Talk and listening are made
    // exclusive through isListening.
    if(!requestRecordAudio(BaseContext.getStringRes(R.string.show_pers_audio)))return;

    if (!isSpeaking) {
      // 1.open talker
      YooseeCameraAction.setMute(false);
      setIconSelected(1, true);
      showShortToast("开始对讲!");
      isListening = false;
      isSpeaking = true;
    } else {
      // close talker
      YooseeCameraAction.setMute(true);
      setIconSelected(1, false);
      showShortToast("关闭对讲!");
      isSpeaking = false;
      isListening = false;
      isListening = false;
    }
  }

  /**
   * Needs external storage and a live session. It creates an empty jpg, remembers its path in
   * statusText, gives the player a screenshot directory and asks for a capture.
   */
  @Override
  public void takeSnapshot() {
    if (!CameraStorage.isExternalStorageMounted()) {
      //SD卡没有插入
      return;
    }
    if (cameraSession == null) {
      return;
    }
    File snapshotDir = CameraStorage.getYooseeCaptureDir(cameraModel.getDevUid());

    if (cameraSession.isOnline()) {
      File file = new File(snapshotDir, CameraStorage.createImageFileName(".jpg"));
      if (!file.exists()) {
        try {
          if (file.createNewFile()) {
            // statusText keeps the snapshot path until onCaptureResult reports success and clears
            // it.
            statusText = file.getPath();
            int ret = P2PHandler.getInstance().setScreenShotpath(file.getParent(),
                    CameraStorage.createImageFileName(".jpg"));
            timber.log.Timber.tag(TAG).d("setScreenShotpath test " + ret);
            this.cameraSession.captureScreen(-1);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 调整音量
   */
  final void adjustAudioVolume() {

    AudioManager audioManager = (AudioManager) AppApplication.getInstance()
            .getSystemService(Context.AUDIO_SERVICE);
    if (audioManager == null) {
      return;
    }
    if (isListening) {
      // 1. listening on
      int tUseableStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ;
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tUseableStreamVolume, 0);

    } else {
      // 2. listening off
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }
  }

  @Override
  public void toggleMonitor() {
    // Talk is switched off first, which clears isSpeaking, so listening and talking are never on
    // together.
    if (isSpeaking) {
      //close the mike icon
      onRecordAudioPermissionGranted();
    }
    if (!isListening) {
      //toggle on
      if (showToasts) {
        showShortToast("开始监听..");
      }
      setIconSelected(3, true);
      isListening = true;
      isSpeaking = false;
      adjustAudioVolume();
    } else {
      //toggle off
      if (showToasts) {
        showShortToast("关闭监听!");
      }
      setIconSelected(3, false);
      isListening = false;
      isSpeaking = false;
      adjustAudioVolume();
    }
  }

  /**
   * When false, toggleMonitor changes state without toasts.
   */
  boolean showToasts = true;

  @Override
  public void onSmallWindowClick() {
    if (cameraSession == null) {
      return;
    }
    if (!cameraSession.isOnline()) {
      showShortToast(getString(R.string.camera_show_loading));
      return;
    }
    VideoAlertManager alertWindow = VideoAlertManager.getInstance();
    boolean showing = alertWindow.isShowing();
    if (showing) {
      return;
    }


    if (!VideoAlertManager.getInstance().hasOverlayPermission()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      // The dialog is created once and anchored bottom-start; its OK button opens the overlay
      // settings.
      if (permissionDialog == null) {

        permissionDialog = builder
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.open_system_alert_permission)
                .setPositiveButton(android.R.string.ok, this::openOverlayPermission)
                .create();

      }
      Window window = permissionDialog.getWindow();
      if (window != null) {
        window.setGravity(Gravity.BOTTOM | Gravity.START);
      }
      permissionDialog.show();
      return;
    } else {
      P2PView p2pView = cameraSession.getP2PView();
      // The window ratio defaults to 4:3 for scale 0 and 16:9 otherwise, but the measured layout
      // wins when it has a height. For example, 1080x608 gives about 1.78.
      float ratio = 0;
      if (P2PView.scale == 0) {
        ratio = 4 / 3F;
      } else {
        ratio = 16 / 9F;
      }
      if (videoLayout.getMeasuredHeight() > 0) {
        ratio = (float) videoLayout.getMeasuredWidth() / videoLayout.getMeasuredHeight();
      }
      BundleUtils.BundleBuilder builder = new BundleUtils.BundleBuilder();
      // Places the window at the left edge, just below the action bar.
      builder.putInt("left_x", 0);
      builder.putInt("left_y", ScreenUtils.getActionBarHeight());
      VideoAlertManager boundWindow = alertWindow.setActivity(getActivity())
              .bindCamera(p2pView, cameraSession)
              .setRatio(ratio);
      RelativeLayout container = boundWindow.ensureRootLayout();
      if (container == null) {
        boundWindow.hide(false);
        showShortToast("小窗显示失败");
        return;
      }
      smallWindowView.setVisibility(View.GONE);

      if(container.findViewById(R.id.hoverIv) == null) {

        // The hover image goes directly above the stream view. If the view is absent, indexOfChild
        // gives -1 and the image is inserted at index 0.
        int gsyVideoPosition = container.indexOfChild(p2pView);

        if(hoverImage == null) {
          hoverImage = (ImageView) LayoutInflater.from(getActivity())
                  .inflate(R.layout.layout_smallwin_hoverimg,null,false);
        }

        container.addView(detachFromParent(hoverImage), gsyVideoPosition+1);

      } else {
        hoverImage = (ImageView) container.findViewById(R.id.hoverIv);
      }
      showShortToast("小窗显示");
      hoverImage.setVisibility(View.VISIBLE);
      hideHoverDelayed();
      loadingProgress.setVisibility(View.GONE);
      fullscreenView.setVisibility(View.GONE);
      if(alarmView != null) this.alarmView.setVisibility(View.GONE);

      boundWindow.show(cameraModel, 20, TimeUnit.MILLISECONDS, builder.build());
      YooseeVideoFragment fragment = this;
      // One second after showing, hideHoverView reconnects the camera session.
      DelayedTasks.runDelayedOnMain(1000L, fragment::hideHoverView);


      alertWindow.showProgress();


      if (ScreenUtils.isPortrait() && videoLayout != null) {
        videoLayout.setBackgroundColor(Color.TRANSPARENT);
      }

      cameraSession.getScreenshotObservable()
              .compose(DelayedTasks.ioToMainTransformer())
              .subscribe(file -> fragment.showHoverSnapshot(alertWindow, file), Throwable::printStackTrace);
    }

  }

  /**
   * From Marshmallow on, opens the app's overlay permission page; earlier versions use the window
   * manager's settings intent. A failed launch is only printed.
   */
  private void openOverlayPermission(DialogInterface dialog, int which) {
    Intent intent;
    if (DeviceCompat.isAtLeastMarshmallow()) {
      intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
      intent.setData(Uri.parse("package:" + BaseContext.getContext().getPackageName()));
    } else {
      VideoAlertManager alertWindow = VideoAlertManager.getInstance();

      intent = alertWindow.getAppSettingsIntent();
    }
    try {
      startActivity(intent);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Only reconnects the session; the hover image itself is hidden by hideHoverDelayed.
   */
  private void hideHoverView() {
    cameraSession.connectCamera();
  }

  /**
   * Sizes the hover image to the floating window when its layout has positive dimensions. It then
   * shows the snapshot, or black if the file is gone.
   */
  private void showHoverSnapshot(VideoAlertManager alertWindow, File file) {
    WindowManager.LayoutParams layoutParams = alertWindow.getLayoutParams();
    if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
      ViewGroup.LayoutParams vlp = hoverImage.getLayoutParams();
      vlp.width = layoutParams.width;
      vlp.height = layoutParams.height;
      hoverImage.setLayoutParams(vlp);
    }
    if (file.exists()) {
      hoverImage.setImageURI(Uri.fromFile(file));
    } else {
      hoverImage.setImageDrawable(new ColorDrawable(Color.BLACK));
    }
  }

  /**
   * Set first in onDestroy so pending retries and timers see the fragment as gone.
   */
  private boolean destroyed = false;

  /**
   * Receives capture results and timestamps from the session; it is added in onDisconnected and
   * removed in onDestroy.
   */
  final CameraStateListener p2pCallback = new CameraStateListener.CameraStateListenerAdapter() {
    @Override
    public void onCaptureResult(boolean success) {
      if (success) {
        showShortToast("抓拍成功");
        // Clearing statusText marks the snapshot taken by takeSnapshot as finished.
        statusText = "";
      }
    }

    @Override
    public void onVideoTimestamp(long currentTime) {
      System.out.println("YooseeVideoFragment.onVideoPTS##" + currentTime);
    }
  };

  @Override
  public void onDestroy() {
    destroyed = true;
    if (directionLayout != null) {
      for (int index = 0; index < directionLayout.getChildCount(); index++) {
        View child = directionLayout.getChildAt(index);
        if (child == null) {
          continue;
        }
        child.setOnTouchListener(null);
      }
      directionLayout = null;
    }
    if (videoLayout != null) {
      videoLayout.removeAllViews();
    }
    VideoAlertManager alertManager = VideoAlertManager.getInstance();

    // If the floating window still shows this camera, its first child is given a gesture detector
    // that forwards touches to the window's drag listener, so the window stays draggable after
    // this fragment is gone.
    if (cameraModel != null && alertManager.isCurrentDevice(cameraModel.getDevUid())) {
      RelativeLayout container = alertManager.ensureRootLayout();
      final P2PView p2PView;
      if (container != null && container.getChildCount() > 0) {
        View child = container.getChildAt(0);
        if (child instanceof P2PView) {
          p2PView = (P2PView) child;
        } else {
          p2PView = null;
        }
      } else {
        p2PView = null;
      }
      if (p2PView != null) {
        Context context = BaseContext.getContext();
        GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() ;
        p2PView.setGestureDetector(new GestureDetector(context, onGestureListener, null, false) {
          @Override
          public boolean onTouchEvent(MotionEvent event) {
            DragTouchListener touchListener = alertManager.getTouchListener();
            if (touchListener != null) {
              touchListener.onTouch(p2PView, event);
            }
            return super.onTouchEvent(event);
          }
        });
      }

    }

    // The session is disconnected before the camera action loses its listeners and reference.
    if (connector != null) {
      connector.disconnect();
      connector = null;
    }
    hoverImage = null;
    if (cameraSession != null) {
      cameraSession.setTouchListener(null);
      cameraSession.removePanelListener(p2pCallback);
      cameraSession = null;
    }
    // Receiver cleanup sits in a try block so a failure here cannot skip removing the result and
    // login listeners below.
    try {
      screenReceiver.setListener(null);
      Context activity = getActivity();
      if (screenReceiver != null) {
        activity.unregisterReceiver(screenReceiver);
      }
      screenReceiver = null;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    if (cameraHelper != null) {
      cameraHelper.removeResultListener(eventSubscriber);
      eventSubscriber = null;
    }
    friendManager.removeErrorListener(loginErrorAction);
    super.onDestroy();
  }

}
