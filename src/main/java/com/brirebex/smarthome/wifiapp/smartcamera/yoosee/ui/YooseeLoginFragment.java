/*
 * Lets the user sign in to the camera account for a camera passed in the arguments. After sign-in
 * it opens video playback for that camera and finishes the host activity with RESULT_OK. login may
 * succeed at once; otherwise the outcome comes through the login and error listeners added in
 * onActivityCreated and removed in onDestroy. The fragment also handles RxBus device-unbind events
 * and a delete menu item, both keyed by the deviceId found in onCreate from the camera's UUID.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import com.brirebex.smarthome.wifiapp.AppApplication;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.cydara.entity.LoginResult;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.event.DeviceDisbindEvent;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceDialogHelper;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoPlayActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;

import rx.functions.Action1;

public class YooseeLoginFragment extends BaseFragment {
  String username;
  String password;
  Action1<LoginResult> loginResultAction;
  Action1<String> errorAction;
  YooseePresenter yooseeManager;
  private ProgressDialog progressDialog;
  @BindView(R.id.nameEt) EditText nameEt;
  @BindView(R.id.pwdEt) EditText pwdEdit;
  private CameraModel camera;
  private DeviceDialogHelper deviceManager;
  private String deviceId;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Unregistered in onDestroy.
    RxBusHelper.register(this);

    yooseeManager = YooseePresenter.getInstance();
    deviceManager = new DeviceDialogHelper((BaseActivity) getActivity());
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage(BaseContext.getStringRes(R.string.loading_text_default));

    Bundle arguments = getArguments();
    if (arguments != null) {
      // The key "cameraModle" must match the one the caller uses; camera is dereferenced just
      // below.
      camera = arguments.getParcelable("cameraModle");
    }

    // deviceId comes from the device entry found by the camera's UUID, and onEvent and the delete
    // action compare against it.
    DeviceUUIDInfo deviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(camera.getUUID());

    deviceId = deviceUUIDInfo.getDeviceId();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.yoosee_fragment_login, container, false);
    ButterKnife.bind(this, view);

    return view;
  }

  @OnClick(R.id.loginBtn) public void onClick(View v) {
    if (v.getId() == R.id.loginBtn) {
      username = nameEt.getText().toString();
      password = pwdEdit.getText().toString();

      // login can succeed at once. Otherwise a progress dialog is shown, and the outcome arrives
      // through the listeners added in onActivityCreated.
      boolean isSuccess = yooseeManager.login(this.username, this.password);
      if (isSuccess) {
        showShortToast("登录成功");
        finishLogin();
        return;
      }
      // Shown only when not already visible, so repeated taps do not stack dialogs.
      if (progressDialog != null && !progressDialog.isShowing()) {
        progressDialog.show();
      }
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    String yosseeLoginUserName = AppApplication.getLoginName();

    // When the app already has a login name, the username field is filled and locked against
    // editing.
    if (!TextUtils.isEmpty(yosseeLoginUserName)) {
      nameEt.setText(yosseeLoginUserName);
      nameEt.setInputType(InputType.TYPE_NULL);
      nameEt.setEnabled(false);
    }

    // Held in fields so onDestroy removes the same instances it added here.
    loginResultAction = this::onLoginSuccess;
    errorAction = this::onLoginError;
    yooseeManager.addLoginListener(loginResultAction);
    yooseeManager.addErrorListener(errorAction);
  }

  private void onLoginSuccess(LoginResult result) {
    showShortToast("登录成功");

    SharedPreferenceHelper.get().getLoginRxSharedPreferences();

    finishLogin();
  }

  private void onLoginError(String error) {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    showShortToast(error);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    RxBusHelper.unregister(this);
    if (yooseeManager != null) {
      yooseeManager.removeLoginListener(loginResultAction);
      yooseeManager.removeErrorListener(errorAction);
    }
  }

  /**
   * Used by both the immediate and the listener-driven success paths; playback is launched only
   * when a camera was passed.
   */
  private void finishLogin() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    if (camera != null) {
      DeviceUUIDInfo deviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(camera.getUUID());
      VideoPlayActivity.launchIfSupported(getActivity(), deviceUUIDInfo);
    }
    Intent resultIntent = new Intent();
    getActivity().setResult(Activity.RESULT_OK, resultIntent);
    getActivity().finish();
  }

  /**
   * 处理设备删除后，Activity也需要删除的事件
   *
   * @param event 事件：设备被删除
   */
  @Subscribe public void onEvent(DeviceDisbindEvent event) {
    if (camera == null) {
      return;
    }
    String deviceId = event.deviceId;
    // Closes the screen only for the unbound device that matches this camera. A failing finish,
    // such as a null getActivity after detach, is caught and logged.
    if (TextUtils.equals(deviceId, this.deviceId)) {
      try {
        getActivity().finish();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.yoosee_login_frag_menu, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_delete) {
      String token = appApplication().getToken();
      // Deleting needs both a device id and the app token; otherwise a toast explains why and the
      // item is reported as not handled.
      if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(token)) {
        showShortToast("删除设备失败，deviceId或token为空");
        return false;
      }
      deviceManager.showDeleteConfirm(deviceId, token);
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public void onDestroyOptionsMenu() {
    super.onDestroyOptionsMenu();
  }
}
