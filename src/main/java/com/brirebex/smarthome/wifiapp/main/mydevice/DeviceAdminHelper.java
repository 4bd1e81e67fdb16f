/*
 * Asks the server who administers a device and reports the outcome to the callback as a code: 1
 * when the admin phone matches the logged-in user's phone, 2 plus the admin phone when someone
 * else holds the binding, and 3 when the device is unbound or the reply is not a success.
 * setActivity must be called first, because requestDeviceAdmin returns early without an activity.
 * In case 2 a dialog is also shown, and its confirm button finishes that activity. On a network
 * error only the stack trace is printed and the callback is never called.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.brirebex.smarthome.base.entity.http.DeviceAdminRequest;
import com.brirebex.smarthome.base.entity.http.DeviceAdminResponse;
import com.brirebex.smarthome.wifiapp.AppApplication;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

/**
 * 查询设备管理员绑定状态的帮助类
 */
public final class DeviceAdminHelper {

    private AppCompatActivity activity;

    public final DeviceAdminHelper setActivity(AppCompatActivity activity) {
        this.activity = activity;
        return this;
    }

    public final void requestDeviceAdmin(
            String deviceNo,
            com.trello.rxlifecycle.LifecycleTransformer<DeviceAdminResponse> transformer,
            Action2<Integer, String> action) {
        // Checked first because the dialog and its confirm handler both use the activity, so a
        // missing activity means the callback never fires.
        if (activity == null) return;

        AppApplication sApp = AppApplication.getInstance();
        String my_phone = sApp.getLoginUser().getMobilephone();

        DeviceAdminRequest requestBean = new DeviceAdminRequest(
                sApp.getToken(), null, deviceNo);

        // The request runs on the io scheduler and the response arrives on the main thread, where
        // the dialog is built and shown; the lifecycle transformer is applied after the thread
        // switch.
        sApp.getApiComponent().getRxFromCachedApiService()
                .deviceAdmin(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(transformer)
                .subscribe(resp -> {
                    if (resp.isSuccess()) {
                        if (resp.isBind()) {
                            // my_phone is read before the request is sent, so the comparison uses
                            // the user who was logged in when the call started.
                            if (my_phone.equals(resp.adminphone)) {
                                action.call(1, null);
                            } else {
                                action.call(2, resp.adminphone);
                                new AlertDialog.Builder(activity)
                                        .setMessage("该设备已经与其他用户(" + resp.adminphone + ")绑定!")
                                        .setPositiveButton("确定", this::onDialogConfirm)
                                        .show();
                            }
                        } else {
                            action.call(3, null);
                        }
                    } else {
                        action.call(3, null);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Closes the activity that showed the bound-to-another-user dialog.
     */
    private void onDialogConfirm(DialogInterface dialog, int which) {
        activity.finish();
    }

}
