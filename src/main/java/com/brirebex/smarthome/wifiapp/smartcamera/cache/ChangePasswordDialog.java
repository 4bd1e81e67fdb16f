/*
 * Shows a dialog where the user changes a camera's password, first on the device through its IOTC
 * connection and then on the server record for the device. show() must run before any click is
 * handled, since it inflates the layout and fills the button and field references that onClick
 * compares against. Confirm validates the fields, opens a progress dialog and asks the device to
 * change the password. Its callback, submitModify, sends the new password to the server. The
 * server reply either finishes the host activity and posts a rebind event or shows a failure
 * toast.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceActivatModifyRequest;
import com.brirebex.smarthome.base.event.BindModifyDeviceEvent;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCameraConnAction;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.HowResetActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;

import java.lang.ref.WeakReference;

/**
 * 修改密码
 */
public final class ChangePasswordDialog implements View.OnClickListener {
    /**
     * Weak, so the dialog does not keep a finished activity alive; getActivity returns null once
     * the activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    private IotcCameraConnAction iotcHandler;
    private ProgressDialog progressDialog;

    private Button forgetPwdButton;
    private Button cancelButton;
    private Button confirmButton;
    private EditText pwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Dialog dialog;
    private CameraModel model;
    private String deviceId;
    private RxFromCachedApiService apiService;

    public ChangePasswordDialog(CameraModel model, Activity activity, String deviceId) {
        activityRef = new WeakReference<Activity>(activity);
        this.deviceId = deviceId;
        this.model = model;
        this.iotcHandler = IotcCameraConnAction.getInstance(model);

        apiService = AppApplication.getInstance().getApiComponent().getRxFromCachedApiService();
    }

    private Activity getActivity() {
        WeakReference<Activity> activityRef = this.activityRef;
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public final void onClick(View v) {
        // Buttons are matched by identity with the references set in show(); before show() they
        // are all null and no view matches.
        if (v == this.forgetPwdButton) {
            Intent intent = new Intent(getActivity(), HowResetActivity.class);
            if (getActivity() != null) {
                getActivity().startActivity(intent);
            }
            return;
        }

        if (v == this.cancelButton) {
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }

        if (v == confirmButton) {
            boolean checkArgs = false;

            // 逐项校验, 遇到第一个错误即停止
            if (!checkNotEmpty(this.pwdEdit, "请输入密码")) {
                // checkNotEmpty returns true on error, so this branch runs only when a current
                // password was entered; it must equal the model's view password with its default
                // applied.
                String etext = pwdEdit.getText().toString();
                String viewPwdWithDef = model.getViewPwdWithDef();
                if (!TextUtils.equals(etext, viewPwdWithDef)) {
                    this.pwdEdit.setError("密码错误");
                    this.pwdEdit.requestFocus();
                } else if (!checkMinLength(this.newPwdEdit, 6, "请输入至少6位的密码")
                        && !checkMinLength(this.confirmPwdEdit, 6, "请输入至少6位的密码")
                        && !checkNotEmpty(this.confirmPwdEdit, "请输入密码")) {
                    // The three checks above run left to right and stop at the first failure, so
                    // only one field shows an error; both new fields need at least six characters,
                    // and they must also match here before checkArgs is set.
                    if (!TextUtils.equals(this.confirmPwdEdit.getText(), this.newPwdEdit.getText())) {
                        if (this.confirmPwdEdit != null) {
                            this.confirmPwdEdit.setError("两次输入的密码不一致");
                            this.confirmPwdEdit.requestFocus();
                        }
                    } else {
                        checkArgs = true;
                    }
                }
            }

            // Any failed check leaves checkArgs false, so nothing is sent and no progress dialog
            // appears.
            if (!checkArgs) return;

            // 修改设备密码
            IotcCameraConnAction actionHandler = iotcHandler;

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在更改，请稍后");
            progressDialog.show();

            if (actionHandler != null) {
                // The device receives the old and new passwords, and the boolean it reports back
                // is passed to submitModify.
                actionHandler.changePassword(getText(pwdEdit), getText(newPwdEdit), (boolean result) -> submitModify(result));
            }
        }
    }

    /**
     * Runs after the device has answered; a failure ends here without contacting the server.
     */
    private void submitModify(boolean result) {
        if (!result) {
            ToastUtils.showShort("更改失败");
            dismissProgress();
            return;
        }

        DeviceActivatModifyRequest deviceActivatModifyRequest = new DeviceActivatModifyRequest();
        deviceActivatModifyRequest.deviceid = this.deviceId;
        deviceActivatModifyRequest.directuser = "admin";
        // The confirm field is sent, which equals the new field after the check in onClick; the
        // user name is fixed to admin.
        deviceActivatModifyRequest.directpwd = getText(confirmPwdEdit);
        deviceActivatModifyRequest.token = AppApplication.getInstance().getToken();

        if (apiService == null) {
            dismissProgress();
            return;
        }

        // The DelayedTasks transformer is applied before subscribing; success goes to
        // onModifyResponse and any error to onModifyError, and both of them close the progress
        // dialog.
        apiService
                .deviceActivatModify(deviceActivatModifyRequest)
                .compose(DelayedTasks
                        .ioToMainTransformer())
                .subscribe(response -> onModifyResponse(response),
                        error -> onModifyError(error)
                );
    }

    private void onModifyError(Throwable error) {
        error.printStackTrace();
        ToastUtils.showShort("更改失败");
        dismissProgress();
    }

    private void onModifyResponse(BaseResponse response) {
        // On success, BindModifyDeviceEvent listeners are told the device changed, and the host
        // activity is finished unless it is already finishing; the progress dialog is dismissed in
        // both branches.
        if (response.isSuccess()) {
            BindModifyDeviceEvent event = new BindModifyDeviceEvent();
            RxBus.get().post(event);

            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().finish();
        } else {
            ToastUtils.showShort("更改失败");
        }
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the progress dialog and then the password dialog, skipping whichever was never
     * created.
     */
    public final void dismiss() {
        dismissProgress();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static String getText(EditText editText) {
        // A null field reads as an empty string, so the checks treat it as empty.
        return editText != null ? editText.getText().toString() : "";
    }

    /**
     * Returns true when the field is empty, after marking it with msg and focusing it; false means
     * the field passed.
     */
    private boolean checkNotEmpty(EditText editText, String msg) {
        if (TextUtils.isEmpty(getText(editText))) {
            editText.setError(msg);
            editText.requestFocus();
            return true;
        }
        return false;
    }

    private boolean checkMinLength(EditText editText, int minLength, String msg) {
        // Returns true on failure, like checkNotEmpty; for example, "abc12" has 5 characters and
        // is flagged, while "abc123" passes.
        if (TextUtils.isEmpty(getText(editText)) || getText(editText).length() < 6) {
            editText.setError(msg);
            editText.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * 初始化修改密码的弹框
     */
    public final void show() {
        // Without a model no dialog is built, and the button and field references stay null.
        if (model == null) {
            return;
        }

        // Builds the dialog on the held activity, keeps the three buttons and three fields for
        // onClick, and wires each button to this listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_changepwd_layout, null);
        forgetPwdButton = ((Button) view.findViewById(R.id.forget_password_btn));
        cancelButton = ((Button) view.findViewById(R.id.password_cancel_btn));
        confirmButton = ((Button) view.findViewById(R.id.password_confirm_btn));
        pwdEdit = ((EditText) view.findViewById(R.id.editText));
        newPwdEdit = ((EditText) view.findViewById(R.id.password_editText));
        confirmPwdEdit = ((EditText) view.findViewById(R.id.password_confirm_editText));
        forgetPwdButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }
}
