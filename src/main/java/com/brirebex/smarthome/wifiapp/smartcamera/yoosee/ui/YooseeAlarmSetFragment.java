/*
 * Shows and edits a camera's alarm settings: buzzer level, push-notification account binding, and
 * motion detection with its sensitivity. onCreate loads cached values from YooseeCameraInfo,
 * registers callbacks with the CameraCommandDispatcher for this camera, and sends the bind-id and
 * settings queries. Replies come back through onBindAlarmIdResult and onDeviceMessage, which
 * update the views. User actions on the switches, the seek bar and the buzzer dialog send
 * P2PHandler set commands, and their replies arrive through the same callbacks. The fields
 * buzzerLevel, motionSensitivity, motionMode and bindIds mirror device state between these calls,
 * and the bindReady and motionListening flags stop switch changes made by code from sending
 * commands back to the device.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.p2p.core.P2PHandler;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util.RxUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;

import java.util.Arrays;

import rx.Observable;
import rx.functions.Action1;

/**
 * 报警设置
 */
public class YooseeAlarmSetFragment extends BaseFragment {

  /*蜂鸣器报警*/
  @BindView(R.id.alarmVoiceOnTv) TextView alarmVoiceOnTv;
    /*推送*/
  @BindView(R.id.isReceivePushSwitch) SwitchCompat isReceivePushSwitch;
  @BindView(R.id.pushAccountArrowDownImg) ImageView pushAccountArrowDownImg;
  @BindView(R.id.pushInfoContainerLL) LinearLayout pushInfoContainerLL;
  @BindView(R.id.pushInfoRootLL) LinearLayout pushInfoRootLL;
  @BindView(R.id.pushAccountTitleLL) LinearLayout pushAccountTitleLL;

  /*移动侦测*/
  @BindView(R.id.isMotionDetectSwitch) SwitchCompat isMotionDetectSwitch;
  @BindView(R.id.motionSeekbarLinear) LinearLayout motionSeekbarLinear;
  @BindView(R.id.motionDectedStrengthSeekbar) SeekBar motionDectedStrengthSeekbar;
  String devUid;
  String password;
  P2PHandler p2pHandler;
  /*蜂鸣器*/
  AlertDialog buzzerDialog;
  /*绑定账号id*/
  private String[] bindIds;
  private YooseeCameraInfo cameraConfig;
  private int buzzerLevel; // 0：关闭，1-3：1档到3档
  /**
   * The seek bar max is 6, so a sensitivity of 2 shows as progress 4, and dragging to progress 4
   * sends 6 - 4 = 2 back.
   */
  private int motionSensitivity;// 进度条显示为 6 - 灵敏度
  /**
   * 1 means detection on and 0 means off; onActivityCreated leaves the switch as laid out for any
   * other value.
   */
  private int motionMode;
  /*保证绑定完毕*/
  private volatile boolean bindReady = true;
  /*移动侦测*/
  private boolean motionListening = true;
  /**
   * Held in a field so that onDestroy removes the same listener instance that onCreate added.
   */
  private Action1<YooseeSetBean> deviceEventAction;
  private CameraCommandDispatcher alarmManager;
  /**
   * 生命周期控制器，用来控制消息回调时是否执行更新操作
   */
  CameraCommandDispatcher.CommandGuard lifecycleState = new CameraCommandDispatcher.CommandGuard() {
    // Results are applied only while the base fragment's isOnResume flag is set, and are treated
    // as cancelled once isOnPause is set.
    @Override public final boolean isValid() {
      return isOnResume;
    }

    @Override public final boolean isCancelled() {
      return isOnPause;
    }
  };
  private CameraModel camera;

  /**
   * Stores the camera under the "cameraModel" key that onCreate reads back without a null check,
   * so the fragment should be created through this method.
   */
  public static YooseeAlarmSetFragment newInstance(CameraModel camera) {
    Bundle args = new Bundle();
    args.putParcelable("cameraModel", camera);
    YooseeAlarmSetFragment fragment = new YooseeAlarmSetFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle bundle = getArguments();
    camera = bundle.getParcelable("cameraModel");
    devUid = camera.getDevUid();
    // The view password is encoded once here and reused for every P2P call this fragment makes.
    password = P2PHandler.getInstance().EntryPassword(camera.getViewPwdWithDef());
    alarmManager = CameraCommandDispatcher.getInstance(camera);

    /*配置key*/
    cameraConfig = YooseeCameraInfo.getInstance(devUid);
    p2pHandler = P2PHandler.getInstance();
    /*msg回调*/
    YooseePresenter.getInstance().subscribeIntents(this::bindLifecycle, this::dispatchIntent);
    deviceEventAction = this::onDeviceMessage;
    // Bind-id replies go to onBindAlarmIdResult, while all other device results go to
    // onDeviceMessage.
    alarmManager.setIntentCallback(this::onBindAlarmIdResult);
    alarmManager.addResultListener(deviceEventAction);
    /*本地配置*/
    buzzerLevel = cameraConfig.buzzerLevel;
    motionSensitivity = cameraConfig.motionSensitivity;
    motionMode = cameraConfig.motionMode;
    /*网络请求*/
    p2pHandler.getBindAlarmId(devUid, password);//获取绑定账号id信息,响应BindAlarmIdResult
    p2pHandler.getNpcSettings(devUid, password);//响应vRetGetMotionSensResult,vRetGetMotionResult
  }

  private void dispatchIntent(Intent intent) {
    alarmManager.dispatchIntent(intent, lifecycleState);
  }

  /**
   * Applies the RxUtils schedulers and ends the stream at the destroy event.
   */
  private Observable bindLifecycle(Observable observable) {
    return observable.compose(RxUtils.setSchedulers())
        .compose(bindUntilDestoryEvent());
  }

  private void onDeviceMessage(YooseeSetBean command) {

    if (command == null) {
      return;
    }

    // Each reply carries its payload in data as an Integer; for the set replies handled here, 0
    // means success.
    if (command.matchesType("vRetGetBuzzerResult")) {
          /*更新蜂鸣器档位设置*/
      buzzerLevel = (Integer) command.data;
      updateBuzzerText();

    } else if (command.matchesType("vRetSetBuzzerResult")) {
          /*保存蜂鸣器*/
      int result = (Integer) command.data;
      if (result == 0) {
        updateBuzzerText();
        showShortToast("操作成功");
      }
    } else if (command.matchesType("vRetGetMotionSensResult")) {
          /*灵敏度*/
      if (isMotionDetectSwitch.isChecked()) {
              /*进度条显示为 6 - 灵敏度*/
        motionSensitivity = (Integer) command.data;
        // Reached only while detection is on; with the switch off the reply is dropped and
        // motionSensitivity keeps its old value.
        motionDectedStrengthSeekbar.setProgress(6 - motionSensitivity);
      }
    } else if (command.matchesType("vRetGetMotionResult")) {
          /*获取移动侦测状态*/
      motionMode = cameraConfig.motionMode;
      if (motionMode == 1) {//开启
        setMotionChecked(true);
        motionSeekbarLinear.setVisibility(View.VISIBLE);
      } else {//关闭
        setMotionChecked(false);
        motionSeekbarLinear.setVisibility(View.GONE);
      }
    } else if (command.matchesType("vRetSetMotionResult")) {
          /*保存移动检测设置*/
      int result = (Integer) command.data;
      if (result == 0) {
              /*移动侦测模式发生改变,因为设置成功,所以用开关做判断就可以*/
        boolean isOn = isMotionDetectSwitch.isChecked();
        if (isOn) {
          motionSeekbarLinear.setVisibility(View.VISIBLE);
          // The sensitivity is re-read from cameraConfig, not taken from this reply.
          motionSensitivity = cameraConfig.motionSensitivity;
          motionDectedStrengthSeekbar.setProgress(6 - motionSensitivity);
        } else {
          motionSeekbarLinear.setVisibility(View.GONE);
        }
        showShortToast("移动侦测" + (isOn ? "开启" : "关闭"));
      }
    } else if (command.matchesType("vRetSetMotionSensResult")) {
      int result = (Integer) command.data;
      if (result == 0) {//设置成功
        System.out.println("设置灵敏度成功");
      }
    }
  }

  /**
   * 绑定账号Id返回
   */
  private void onBindAlarmIdResult(Intent intent) {

    // Ignores replies while the fragment is not added to an activity.
    if (!isAdded()) {
      return;
    }

    String action = intent.getStringExtra("yoosee_type");
    if (!TextUtils.equals(action, "vRetBindAlarmIdResult")) {
      return;
    }
    int srcID = intent.getIntExtra("srcID", 0);
    int maxCount = intent.getIntExtra("maxCount", 0);//绑定账户个数上限
    int result = intent.getIntExtra("result", 0);
    // Only replies whose srcID, as a string, equals this camera's devUid are handled.
    if (!TextUtils.equals("" + srcID, devUid)) {
      return;
    }
    // A result of 1 carries the bound id list. A result of 0 starts a fresh query, or only hides
    // the account list when the push switch is off.
    if (result == 1) {
      // This local shadows the field until the assignment below.
      String[] bindIds = intent.getStringArrayExtra("data");//绑定的用户Id数组
      // bindReady is false while setChecked runs, so onPushSwitchChanged ignores this change and
      // sends nothing.
      bindReady = false;
      if (bindIds != null && bindIds.length > 0) {//已绑定
        isReceivePushSwitch.setChecked(true);
      } else {
        isReceivePushSwitch.setChecked(false);
        // An empty array is stored as null, which onPushSwitchChanged and isDeviceBound treat as
        // no bound accounts.
        bindIds = null;
      }

      this.bindIds = bindIds;
      updatePushInfo(isReceivePushSwitch.isChecked(), bindIds);
        /*为自己设备绑定*/
      YooseePresenter.getInstance();
      // If the logged-in user is not among the bound ids, the user id is appended and the larger
      // list is sent, e.g. ["a","b"] becomes ["a","b",user].
      boolean deviceBound = isDeviceBound();
      if (!deviceBound && YooseePresenter.isLoggedIn()) {
        String[] ids = bindIds != null ? bindIds : new String[0];
        String[] newIds = new String[ids.length + 1];
        System.arraycopy(ids, 0, newIds, 0, ids.length);
        newIds[ids.length] = YooseePresenter.getUserId();

        p2pHandler.setBindAlarmId(devUid, password, newIds.length, newIds);
      }
      bindReady = true;
    } else if (result == 0) {
      if (isReceivePushSwitch.isChecked() == false) {//根据绑定按钮的状态来操作
        updatePushInfo(false, null);
        return;
      }

      p2pHandler.getBindAlarmId(devUid, password);//获取绑定账号id信息
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_yoosee_alarmset, container, false);

    ButterKnife.bind(this, view);

    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

        /*蜂鸣器*/
    updateBuzzerText();

        /*移动侦测*/
    if (motionMode == 0) {
      setMotionChecked(false);
      motionSeekbarLinear.setVisibility(View.GONE);
    } else if (motionMode == 1) {
      setMotionChecked(true);
      // The max of 6 is set only in this branch, and the 6 - value conversion used elsewhere
      // relies on it.
      motionDectedStrengthSeekbar.setMax(6);
      motionDectedStrengthSeekbar.setProgress(6 - motionSensitivity);
      motionSeekbarLinear.setVisibility(View.VISIBLE);
    }

    alarmVoiceOnTv.setOnClickListener(this::onAlarmVoiceClick);
    isReceivePushSwitch.setOnCheckedChangeListener(this::onPushSwitchChanged);
    isMotionDetectSwitch.setOnCheckedChangeListener(this::onMotionSwitchChanged);

    // Sends only the last user-made progress, once, when the finger lifts. setProgress calls from
    // code leave pendingProgress at -1 and send nothing. Dragging to 5 sends 6 - 5 = 1.
    motionDectedStrengthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      int pendingProgress = -1;

      @Override public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
          pendingProgress = progress;
        }
      }

      @Override public final void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override public final void onStopTrackingTouch(SeekBar seekBar) {
        if (pendingProgress != -1) {
          p2pHandler.setMotionSens(devUid, password, 6 - pendingProgress);
          pendingProgress = -1;
        }
      }
    });
  }

  /**
   * 弹窗  蜂鸣器
   */
  private void onAlarmVoiceClick(View v) {
    // The dialog is built once and reused, so its initially checked item reflects buzzerLevel at
    // the first click only.
    if (buzzerDialog == null) {
      AlertDialog.Builder builder =
          new AlertDialog.Builder(getActivity()).setTitle("蜂鸣器");
      if (buzzerLevel < 0) {//默认
        buzzerLevel = 0;
      }
      // Maps level to list index: levels 1..3 become indexes 0..2 and level 0 becomes index 3, so
      // the fourth array entry stands for off.
      int checkedIndex = buzzerLevel;
      if (checkedIndex > 0) {//0：关闭，1-3：1档到3档
        checkedIndex = checkedIndex - 1;
      } else {
        checkedIndex = 3;
      }
      buzzerDialog = builder.setSingleChoiceItems(R.array.yoosee_buzzer_setarray, checkedIndex,
          this::onBuzzerSelected).create();
    }

    buzzerDialog.show();
  }

  /**
   * Reverses that mapping: index 0..2 sends level 1..3 and any higher index sends 0. buzzerLevel
   * is set before the device replies, and the text refreshes on vRetSetBuzzerResult.
   */
  private void onBuzzerSelected(DialogInterface dialogInterface, int which) {
    int newBuzzerLevel = 0;
    if (which <= 2) {//0,1,2
      newBuzzerLevel = which + 1;
    } else {
      newBuzzerLevel = 0;
    }
    buzzerLevel = newBuzzerLevel;
    P2PHandler.getInstance().setBuzzer(devUid, password, newBuzzerLevel);
  }

  private void onPushSwitchChanged(CompoundButton buttonView, boolean isChecked) {
    // Ignored while onBindAlarmIdResult is setting the switch itself.
    if (!bindReady) {
      return;
    }

    if (!isChecked) {
      // Turning push off replaces the whole bound list with the single id "0".
      p2pHandler.setBindAlarmId(devUid, password, 1, new String[] { "0" });
    } else {
      YooseePresenter.getInstance();
      boolean loggedIn = YooseePresenter.isLoggedIn();
      boolean placeholderAdded = false;
      // With no known ids the list becomes just the current user; otherwise the user is appended
      // when absent. When not logged in and bindIds is null, nothing is sent.
      if (bindIds == null && loggedIn) {//占位
        YooseePresenter.getInstance();
        bindIds = new String[] { YooseePresenter.getUserId() };
        placeholderAdded = true;
      }

      if (loggedIn && !placeholderAdded) {
        YooseePresenter.getInstance();
        final String userId = YooseePresenter.getUserId();
        boolean isBound = isDeviceBound();
        if (!isBound) {
          final String[] ids = bindIds;
          final String[] newIds = new String[ids.length + 1];
          System.arraycopy(ids, 0, newIds, 0, ids.length);
          newIds[bindIds.length] = userId;

          // bindIds changes locally before the device confirms the new list.
          bindIds = newIds;
        }
      }

      if (bindIds != null) {
        Log.d("flag--", "updateUI(YooseeAlarmSetFragment.java:361)-->>##" + Arrays.toString(
            bindIds));
        p2pHandler.setBindAlarmId(devUid, password, bindIds.length, bindIds);
      }
    }
  }

  /**
   * 是否为自己绑定
   */
  private boolean isDeviceBound() {
    // Searches bindIds linearly for the presenter's user id; null bindIds counts as not bound.
    YooseePresenter.getInstance();
    final String userId = YooseePresenter.getUserId();
    boolean isBound = false;
    if (bindIds != null) {
      for (String id : bindIds) {
        if (TextUtils.equals(id, userId)) {
          isBound = true;
          break;
        }
      }
    }
    return isBound;
  }

  private void onMotionSwitchChanged(CompoundButton button, boolean checked) {
    if (!motionListening) {//静默
      return;
    }

    if (checked) {
          /*开启移动检测*/
      p2pHandler.setMotion(devUid, password, 1);
    } else {
    /*关闭移动检测*/
      p2pHandler.setMotion(devUid, password, 0);
    }
  }

  /**
   * setChecked calls onMotionSwitchChanged synchronously, so motionListening is turned off around
   * it to keep setMotion from being sent back to the device.
   */
  private void setMotionChecked(boolean isOn) {
    motionListening = false;
    isMotionDetectSwitch.setChecked(isOn);
    motionListening = true;
  }

  private void updateBuzzerText() {

    if (alarmVoiceOnTv == null) {//视图未创建
      return;
    }

    if (buzzerLevel == 0) {//0：关闭，1-3：1档到3档
      alarmVoiceOnTv.setText("关闭");
    } else {
      final String[] buzzerText = BaseContext.getResources()
          .getStringArray(R.array.yoosee_buzzer_setarray);
      // Levels 1..3 pick entries 0..2 of the array the dialog uses; values outside 0..3 leave the
      // text unchanged.
      if (buzzerLevel > 0 && buzzerLevel <= 3) {
        alarmVoiceOnTv.setText(buzzerText[buzzerLevel - 1]);
      }
    }
  }

  /**
   * 推送 控制
   */
  private void updatePushInfo(boolean isOn, String[] bindIds) {
    // Reuses existing rows, inflates rows for extra ids, then drops surplus rows; with 4 rows and
    // 2 ids, rows 0 and 1 are retitled and removeViews(2, 2) removes the rest. When isOn is true,
    // bindIds must be non-null.
    if (isOn) {
      pushAccountTitleLL.setVisibility(View.VISIBLE);
      pushInfoRootLL.setVisibility(View.VISIBLE);
      pushAccountArrowDownImg.setVisibility(View.VISIBLE);

      TextView nameTxt;
      for (int i = 0; i < bindIds.length; i++) {
        if (pushInfoContainerLL.getChildCount() < i + 1) {//是否需要新建条目
          nameTxt = (TextView) LayoutInflater.from(BaseContext.getContext())
              .inflate(android.R.layout.simple_list_item_1, null, false);

          int oldLeftPadding = nameTxt.getPaddingLeft();
          int oldRightPadding = nameTxt.getPaddingRight();
          // Adds 16dp on each side on top of the layout's own horizontal padding and clears the
          // vertical padding.
          nameTxt.setPadding(oldLeftPadding + DensityUtils.dp2px(getActivity(), 16.0F), 0,
              oldRightPadding + DensityUtils.dp2px(getActivity(), 16.0F), 0);

          pushInfoContainerLL.addView(nameTxt);
        } else {
          nameTxt = (TextView) pushInfoContainerLL.getChildAt(i);
        }

        nameTxt.setText(bindIds[i]);
      }
      pushInfoContainerLL.removeViews(bindIds.length,
          pushInfoContainerLL.getChildCount() - bindIds.length);
    } else {
      pushAccountTitleLL.setVisibility(View.GONE);
      pushInfoRootLL.setVisibility(View.GONE);
      pushAccountArrowDownImg.setVisibility(View.GONE);
      pushInfoContainerLL.removeAllViews();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Removes the listener added in onCreate so the dispatcher stops calling onDeviceMessage after
    // destroy.
    alarmManager.removeResultListener(deviceEventAction);
  }
}
