/*
 * Changes a camera's viewing password. showPasswordDialog opens an input dialog, and the entered
 * text is sent to the server with the device id and view account. A successful reply clears this
 * camera's cached model and state, posts a device-list refresh event and finishes the calling
 * activity. Failures show a toast and leave the dialog and caches untouched. The dialog is built
 * once per updater, so the camera and activity captured on the first call are used for every later
 * submission from this instance.
 */
package com.brirebex.smarthome.wifiapp.smartcamera;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceActivatModifyRequest;
import com.brirebex.smarthome.base.event.BindModifyDeviceEvent;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.InputDialogHelper;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraManager;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraStateHelper;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;


/**
 * 修改摄像头访问密码
 */
public final class CameraPasswordUpdater {

    /**
     * Built on the first showPasswordDialog call and reused after that.
     */
    private InputDialogHelper pwdDialog;
    private DeviceRepository deviceRepository;
    private RxFromCachedApiService rxApiService;

    /**
     * Both dependencies come from the application singleton, which must already be set up when an
     * updater is constructed.
     */
    public CameraPasswordUpdater() {
        rxApiService = AppApplication.getInstance().getApiComponent().getRxFromCachedApiService();
        deviceRepository = AppApplication.getDeviceManager();
    }

    public final void showPasswordDialog(BaseActivity mContext, CameraModel cameraModel) {
        if (pwdDialog == null) {
            pwdDialog = new InputDialogHelper(mContext);
            // The third argument receives a dialog builder to fill in for the error case, and the
            // fourth receives the entered text.
            pwdDialog.buildDialog(BaseContext.getStringRes(R.string.dilaog_title_alert),
                    BaseContext.getStringRes(R.string.vi_password_hint),
                    CameraPasswordUpdater::fillPasswordError,
                    ipPassword -> modifyPassword(cameraModel, mContext, ipPassword));
        }

        pwdDialog.setShowing(true);
    }

    /**
     * Sets an error message and clears the title on the builder it is given.
     */
    private static void fillPasswordError(android.support.v7.app.AlertDialog.Builder pwdBuilder) {
        pwdBuilder.setMessage("摄像头访问密码验证失败，请重新输入");
        pwdBuilder.setTitle("");
    }

    private void modifyPassword(CameraModel cameraModel, BaseActivity baseActivity, CharSequence ipPassword) {
        AppApplication cameraApp = AppApplication.getInstance();
        String newPsd = ipPassword.toString();
        String devicetoken = cameraModel.getDevUid();
        // An unknown device token sends no request and gives the user no feedback.
        DeviceUUIDInfo deviceInfo = deviceRepository.getDeviceByToken(devicetoken);
        if (deviceInfo != null) {
            String deviceId = deviceInfo.getDeviceId();
            // The request carries the session token, the server-side device id, the view account
            // with its default applied, and the new password.
            DeviceActivatModifyRequest modifyRequest
                    = new DeviceActivatModifyRequest(cameraApp.getToken(), deviceId, cameraModel.getViewAccountWithDef(), newPsd);
            rxApiService.deviceActivatModify(modifyRequest)
                    .compose(DelayedTasks.<BaseResponse>ioToMainTransformer())
                    .subscribe(baseResponse -> CameraPasswordUpdater.this.onModifyPasswordResponse(cameraModel, baseActivity, baseResponse), throwable -> {
                        throwable.printStackTrace();
                        ToastUtils.showShort("修改密码失败，请稍后重试");
                    });
        }
    }

    private void onModifyPasswordResponse(CameraModel cameraModel, BaseActivity baseActivity, BaseResponse baseResponse) {
        if (baseResponse.isSuccess()) {
            pwdDialog.setShowing(false);

            // The state helper is reset as a whole before this camera's own model and state
            // entries are removed.
            CameraStateHelper.getInstance().reset();
            CameraManager.getInstance().removeModel(cameraModel);
            CameraStateHelper.getInstance().removeState(cameraModel.getDevUid());

            //通知设备列表更新
            final BindModifyDeviceEvent event = new BindModifyDeviceEvent();
            // Posted on the shared bus so that subscribers showing the device list can refresh.
            RxBus.get().post(event);

            ToastUtils.showShort(BaseContext.getStringRes(R.string.vi_modifypwd_success));
            if (baseActivity != null) {
                // finish is wrapped so that a failure there does not break the success path; the
                // toast has already been shown.
                try {
                    baseActivity.finish();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        } else {
            // A reply that is not a success shows the server's message and leaves the dialog open.
            ToastUtils.showShort(baseResponse.msg);
        }
    }
}
