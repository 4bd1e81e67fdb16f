/*
 * Shows device-management dialogs for an activity held through a weak reference. A delete
 * confirmation leads to a disbind request with a progress dialog, and a rename input leads to a
 * bindModify request. A device-info message is built from UUIDA data and repository records, and
 * an admin-account lookup reports the admin phone. Requests go through two cached API services
 * taken from the application component at construction. Successful disbinds and rename responses
 * are announced on RxBus.
 */
package com.brirebex.smarthome.wifiapp.device;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.BindModifyRequest;
import com.brirebex.smarthome.base.entity.http.DeviceAdminRequest;
import com.brirebex.smarthome.base.entity.http.DeviceAdminResponse;
import com.brirebex.smarthome.base.entity.http.DeviceDisbindRequest;
import com.brirebex.smarthome.base.entity.http.DeviceDisbindResponse;
import com.brirebex.smarthome.base.event.DeviceDisbindEvent;
import com.brirebex.smarthome.base.event.DeviceInfoRefreshEvent;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDAConstant;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppComponent;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.InputDialogHelper;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

/**
 * Instance state (progressDialog, inputHelper) is reused across calls, so one helper keeps at most
 * one progress dialog referenced at a time.
 */
public final class DeviceDialogHelper {

    /**
     * Replaced on each delete; dismissProgress hides the previous one before a new one is built
     * and again when a result or error arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Single input dialog used for rename; its editText is read again in onRenameResult to fill
     * the refresh event.
     */
    private InputDialogHelper inputHelper;

    /**
     * Serves the disbind and rename requests, while the service below serves only the admin
     * lookup.
     */
    private RxGsonCachedApiService rxGsonCachedApiService;
    private RxFromCachedApiService rxFromCachedApiService;

    /**
     * Weak so the helper does not keep a finished activity reachable; once it is cleared,
     * isViewAttached returns false and dialogs are skipped.
     */
    private WeakReference<BaseActivity> activityRef;

    /**
     * Both API services are fetched here, so AppApplication's API component must already be
     * available.
     */
    public DeviceDialogHelper(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);

        inputHelper = new InputDialogHelper(activity);

        AppComponent appComponent = AppApplication.getInstance().getApiComponent();
        this.rxGsonCachedApiService = appComponent.getRxGsonCachedApiService();
        this.rxFromCachedApiService = appComponent.getRxFromCachedApiService();
    }

    private boolean isViewAttached() {
        return activityRef != null && activityRef.get() != null;
    }

    /**
     * 删除设备确认
     */
    public final void showDeleteConfirm(String deviceId, String uuid) {
        // Returns without showing anything when the activity has been collected.
        if (!isViewAttached()) return;
        // The request is deferred to the positive button; the negative button only closes the
        // dialog.
        Action1<DialogInterface> action = (dialog) -> deleteDevice(deviceId, uuid, dialog);
        if (isViewAttached())
            new AlertDialog.Builder(activityRef.get())
                    .setMessage(R.string.delete_tips)
                    .setPositiveButton(R.string.ok, (dialog, which) -> action.call(dialog))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
    }

    /**
     * 删除设备
     */
    private void deleteDevice(String deviceId, String uuid, DialogInterface dialog) {
        // The confirmation dialog is closed first; a null dialog is accepted and simply skipped.
        if (dialog != null)
            dialog.dismiss();
        if (!isViewAttached()) return;
        DeviceDisbindRequest request = new DeviceDisbindRequest(deviceId);

        Observable<DeviceDisbindResponse> deviceDisbind = rxGsonCachedApiService
                .deviceDisbind(uuid, request);
        // Hides any earlier progress dialog before the field is overwritten, so none is left on
        // screen unreferenced.
        dismissProgress();
        if (isViewAttached()) {
            Context context = activityRef.get();
            progressDialog = new ProgressDialog(context, R.style.Ui_Progress_Theme);
            // Back can hide the progress dialog, but that does not unsubscribe, so the result
            // toast still appears later.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在删除...");
            progressDialog.show();
        }
        // Runs on io and delivers on the main thread; doOnNext posts the bus event before
        // onDisbindResult shows its toast, and compose ends the subscription on the activity's
        // destroy event.
        deviceDisbind
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((response) -> postDisbindEvent(deviceId, response))
                .compose(activityRef.get().<DeviceDisbindResponse>bindUntilDestoryEvent())
                .subscribe((r) -> onDisbindResult(r), (e) -> onDisbindError(e));
    }

    /**
     * Posts only when the response reports success, carrying the deviceId so listeners can drop
     * that device.
     */
    private static void postDisbindEvent(String deviceId, DeviceDisbindResponse response) {
        if (response.disbindSuccess()) {
            DeviceDisbindEvent event = new DeviceDisbindEvent(deviceId);
            RxBus.get().post(event);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Example: a failed response with an empty msg shows the delete_failure text, while one with
     * msg set shows that server text instead.
     */
    private void onDisbindResult(DeviceDisbindResponse response) {
        dismissProgress();
        if (response.disbindSuccess())
            ToastUtils.showShort(BaseContext.getResources().getString(R.string.delete_success));
        else {
            if (TextUtils.isEmpty(response.msg))
                ToastUtils.showShort(BaseContext.getResources().getString(R.string.delete_failure));
            else
                ToastUtils.showShort(response.msg);
        }
    }

    /**
     * Any error gives the generic failure text, and no bus event is posted.
     */
    private void onDisbindError(Throwable error) {
        dismissProgress();
        ToastUtils.showShort(BaseContext.getResources().getString(R.string.delete_failure));
    }


    /**
     * This dismiss callback is assigned after showRenameInput sets its own, so it is the one that
     * stays in effect.
     */
    public final void showRenameDialog(String deviceId, String uuid) {
        Action2<DialogInterface, CharSequence> action = (dialog, text) -> renameDevice(uuid, deviceId, dialog, text);
        showRenameInput((dialog, text) -> action.call(dialog, text));
        inputHelper.setDismissCallback(dialog -> dismissRenameDialog(dialog));
    }

    private static void dismissRenameDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 重命名设备
     */
    private void renameDevice(String uuid, String deviceId, DialogInterface dialog, CharSequence deviceName) {
        // On error the failure text is shown and the input state is reset. onRenameResult, with its
        // refresh event, runs only when a response arrives.
        bindModify(uuid, deviceId, deviceName.toString())
                .subscribe(
                        (response) -> onRenameResult(response),
                        (error) -> {
                            error.printStackTrace();
                            ToastUtils.showShort(BaseContext.getResources().getString(R.string.rename_failure));
                            // Clears the helper's showing flag, as onRenameResult does on the
                            // response path.
                            inputHelper.setShowing(false);
                        }
                );
    }

    /**
     * 请求重命名
     */
    public final Observable<BaseResponse> bindModify(String uuid, String deviceId, String deviceName) {
        // The request holds deviceId and the new name; uuid is passed to the service call
        // separately.
        BindModifyRequest request = new BindModifyRequest(deviceId, deviceName);
        Observable<BaseResponse> deviceListWrapOb = rxGsonCachedApiService.bindModify(uuid, request);
        // Returned for the caller to subscribe; renameDevice is one such caller, and nothing here
        // subscribes.
        return deviceListWrapOb
                .compose(DelayedTasks.ioToMainTransformer());
    }

    private void onRenameResult(BaseResponse response) {
        // Responses with isSuccess false also reach this method: they get the rename_failure text,
        // yet the refresh event below is still posted.
        int tipId = response.isSuccess() ? R.string.rename_success : R.string.rename_failure;
        String tipStr = BaseContext.getResources().getString(tipId);
        activityRef.get().showShortToast(tipStr);
        //发事件刷新设备信息
        DeviceInfoRefreshEvent event = new DeviceInfoRefreshEvent();
        // The name is read back from the input field at response time, not taken from the request.
        event.deviceName = inputHelper.editText.getText().toString();
        RxBus.get().post(event);

        inputHelper.setShowing(false);
    }



    //////////// 公共 ////////////

    public final void showRenameInput(Action2<DialogInterface, CharSequence> callback) {
        // The typed text is forwarded together with the helper's current dialog, so callers can
        // dismiss it.
        inputHelper.show(
                BaseContext.getResources().getString(R.string.rename)
                , BaseContext.getResources().getString(R.string.please_input_word)
                , (text) -> callback.call(inputHelper.dialog, text));
        inputHelper.setDismissCallback(dialog -> dismissInputDialog(dialog));
    }

    private static void dismissInputDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Uses the passed activity rather than the weak reference; deviceId must resolve to a device,
     * because item fields are read without checks.
     */
    public final void showDeviceInfo(BaseActivity activity, String deviceId) {
        DeviceUUIDInfo item = activity.baseAppDevicesInterface().getDeviceById(deviceId);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("设备信息");
        StringBuilder infoSb = new StringBuilder();
        infoSb.append("设备名称：").append(item.deviceInfo.deviceName());
        infoSb.append("\n设备uuid：").append(item.deviceInfo.uuid());
        infoSb.append("\n设备feedid：").append(item.deviceInfo.feedId());
        infoSb.append("\n设备pfeedid：").append(item.deviceInfo.pFeedId());
        // version constant of the UUIDA format
        infoSb.append("\nuuid版本号：").append("A");
        infoSb.append("\n厂家代码：").append(item.uuidaInfo.uuida.brand);
        infoSb.append("\n设备类型：").append(item.uuidaInfo.uuida.device);
        infoSb.append("\n设备型号：").append(item.uuidaInfo.uuida.model);
        // Only the WiFi link type shows yes; every other link type shows no.
        infoSb.append("\n是否WiFi设备：").append(item.uuidaInfo.uuida.sourceLinkType == DeviceUUIDAConstant.SOURCE_LINKTYPE_WIFI ? "是" : "否");
        infoSb.append("\n是否在线：").append(activity.appDevicesInterface()
                .isDeviceOnline(item) ? "在线" : "不在线");

        long feedId = item.deviceInfo.feedId();
        // WiFi devices get a software version line plus a hardware one unless the model is
        // ATARWSA1; Zigbee devices get a module version line; other link types get neither.
        switch (item.uuidaInfo.uuida.sourceLinkType) {
            case DeviceUUIDAConstant.SOURCE_LINKTYPE_WIFI:
                infoSb.append(DeviceDialogHelper.buildInfoLine(
                        "设备程序版本号",
                        feedId, "_soft_version"));
                if(item.uuidaInfo.uuida != UUIDA.ATARWSA1){
                    infoSb.append(DeviceDialogHelper.buildInfoLine(
                            "设备硬件版本号",
                            feedId, "_hard_version"));
                }
                break;
            case DeviceUUIDAConstant.SOURCE_LINKTYPE_ZIGBEE:
                infoSb.append(DeviceDialogHelper.buildInfoLine(
                        "模块版本号",
                        feedId, "_module_version"));
                break;
            default:
                break;
        }

        builder.setMessage(infoSb.toString());
        // The empty action still closes the dialog, because AlertDialog buttons dismiss on press.
        builder.setPositiveButton("确定", (dialog, which) -> {

        });
        builder.create().show();
    }

    /**
     * Example: lineName X with no matching record for feedId 12 and dpName _soft_version yields a
     * newline, X, the full-width colon and an empty value.
     */
    private static String buildInfoLine(String lineName, long feedId, String dpName) {
        String address = "";
        DeviceRepository.DeviceRecord deviceRecord = AppApplication.getInstance().getDeviceManager()
                .findDeviceItem(feedId, dpName);
        // A missing record or an empty address both leave the value blank instead of failing.
        if (deviceRecord != null && !TextUtils.isEmpty(deviceRecord.address)) {
            address = deviceRecord.address;
        }
        StringBuilder infoSb = new StringBuilder();
        infoSb.append("\n").append(lineName).append("：").append(address);
        return infoSb.toString();
    }

    public final void deviceAdmin(BaseActivity activity, String uuid, String pfeedId, Action1<String> action) {
        // Built from the application token and uuid, with the middle field null; pfeedId is not
        // read.
        DeviceAdminRequest request = new DeviceAdminRequest(AppApplication.getInstance().getToken(), null, uuid);

        // Errors are printed and reported to action as null, so a non-null action hears about both
        // outcomes.
        rxFromCachedApiService
                .deviceAdmin(request)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe((result) -> onAdminResult(action, activity, result),
                        (error) -> {
                            error.printStackTrace();
                            if (action != null) action.call(null);
                        });
    }

    /**
     * With a null action, success opens a dialog showing the admin phone and failure shows
     * nothing; with an action, it receives the phone on success and null otherwise.
     */
    private static void onAdminResult(Action1<String> action, BaseActivity activity, DeviceAdminResponse result) {
        if (result.isSuccess()) {
            String adminphone = result.adminphone;

            if (action == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("设备主账号:\t" + adminphone);
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
            } else {
                action.call(adminphone);
            }

        } else {
            if (action != null) action.call(null);
        }
    }
}
