/*
 * Binds an Ezviz camera to the user's account from its serial code. Builder.start checks its input
 * and saves the validation code as the serial's encrypt key. It then logs in through
 * YsDeviceRepository and, only if the login emits true, probes the device with EZOpenSDK. A
 * successful probe opens a dialog that leads either to network configuration or to third-party
 * binding. A failed probe is routed by its error code to a toast, a relogin, network configuration
 * or third-party binding. checkServiceOpen separately logs in and reports through one of two
 * callbacks whether the service is enabled.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.brirebex.smarthome.base.util.Logger;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.BundleUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.BindCameraAndConfigNetActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.CameraSettingsStore;
import com.brirebex.smarthome.wifiapp.thirdpartdevice.bind.DeviceBindThirdpartActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

import rx.Observable;
import rx.functions.Action0;

public final class EzvizDeviceBinder {

    /**
     * Used as the context for the dialog and for every follow-up activity launch.
     */
    private Activity activity;
    /**
     * 0: {@link UUIDA#ATARW4A2}, 1: {@link UUIDA#ATARW4A3}
     */
    private int deviceType;

    private EzvizDeviceBinder() {

    }

    public static final class Builder {

        Activity activity;
        String serialCode, validateCode;
        int type = 0;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * 摄像机类型
         *
         * @param type 0: {@link UUIDA#ATARW4A2}
         *             1: {@link UUIDA#ATARW4A3}
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * @param serialCode 摄像头的序列号,即deviceSerial
         */
        public Builder setSerialCode(String serialCode) {
            this.serialCode = serialCode;
            return this;
        }

        /**
         * @param validateCode 摄像头的验证码
         */
        public Builder setValidateCode(String validateCode) {
            this.validateCode = validateCode;
            return this;
        }

        public void start() {

            // Only the serial is required, so a null or empty validateCode passes and is still
            // saved below.
            if (TextUtils.isEmpty(serialCode)) {    //验证码不是必须的
                throw new IllegalArgumentException(" serialCode or validateCode can't not be empty or null.");
            }

            //创建
            EzvizDeviceBinder ezvizDeviceBinder = new EzvizDeviceBinder();
            ezvizDeviceBinder.activity = activity;
            ezvizDeviceBinder.deviceType = type;

            // The binder is built before this check, but nothing is stored or requested until it
            // passes.
            if (ezvizDeviceBinder.activity == null) {
                throw new IllegalArgumentException("ownAct is null.");
            }

            //开始流程
            final String serialCode1 = serialCode;
            final String validateCode1 = validateCode;

            // fromCallable is lazy, so the probe runs only when ensureSuccess hands this
            // observable to flatMap, which happens after a login that emits true.
            Observable<EZProbeDeviceInfo> observableProbeDeviceInfo =
                    Observable.fromCallable(() -> probeDeviceInfo(serialCode1))
                            .compose(DelayedTasks.ioToMainTransformer());

            // The key is stored before login, so it is kept even when login or the probe fails.
            CameraSettingsStore.getInstance().saveEncryptKey(serialCode1, validateCode1);

            AppApplication application = com.brirebex.smarthome.wifiapp.AppApplication.getInstance();
            YsDeviceRepository ysDeviceRepository = application.getApiComponent()
                    .getYingshiCamera();

            // Login and the probe share one chain: a false login result becomes a BaseException,
            // and every error, including a login error, ends in handleProbeError.
            ysDeviceRepository.login(application.getLoginName())
                    .flatMap(success -> ensureSuccess(observableProbeDeviceInfo, success))
                    .compose(DelayedTasks.ioToMainTransformer())
                    .subscribe(ezProbeDeviceInfo -> ezvizDeviceBinder.showWifiConflictDialog(serialCode1, ezProbeDeviceInfo), throwable -> ezvizDeviceBinder.handleProbeError(ysDeviceRepository, application, serialCode1, throwable));

        }
    }

    //<editor-fold desc="private methods">


    @SuppressWarnings("Deprecation")
    private static EZProbeDeviceInfo probeDeviceInfo(String serialCode) throws Exception {
        return EZOpenSDK.getInstance().probeDeviceInfo(serialCode);
    }

    private static <T> Observable<T> ensureSuccess(Observable<T> o, Boolean success) {
        if (success) {
            return o;
        }
        return Observable.error(new BaseException("internel error.", null));
    }

    /**
     * Reached only after a successful probe. The positive button goes to network configuration for
     * the serial, and the negative button goes to third-party binding.
     */
    private void showWifiConflictDialog(final String serialCode, final EZProbeDeviceInfo ezProbeDeviceInfo) {
        new AlertDialog.Builder(activity)
                .setMessage("此设备[" + ezProbeDeviceInfo.getSubSerial() + "]已经连接wifi,是否继续配置网络")
                .setPositiveButton(R.string.ok, (dialog, which) -> onContinueConfig(serialCode, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> onCancelConfig(serialCode, dialog, which))
                .show();
    }

    private void onContinueConfig(String serialCode, DialogInterface dialog, int which) {
        // A null UUIDA, meaning a type other than 0 or 1, makes the button do nothing.
        UUIDA uuida = currentUuida();
        if (uuida != null)
            BindCameraAndConfigNetActivity.startWithConfigNet(activity, uuida, serialCode, false);
    }

    private void onCancelConfig(String serialCode, DialogInterface dialog, int which) {
        startThirdPartBind(serialCode);
    }

    private void handleProbeError(YsDeviceRepository ysDeviceRepository, AppApplication application, String serialCode, Throwable throwable) {

        if (throwable instanceof BaseException) {

            BaseException baseException = (BaseException) throwable;
            int errorCode = baseException.getErrorCode();
            // Codes from 100000 up to but not including 200000 lose the 100000 offset. For
            // example, 110011 becomes 10011 and 120023 becomes 20023, so both forms reach the same
            // case. Codes of 200000 or more are left unchanged.
            if (errorCode >= 100000 && errorCode < 200000) {
                errorCode -= 100000;
            }

            switch (errorCode) {
                case 10001:
                    ToastUtils.showShort(BaseContext.getStringRes(R.string.not_open_ys_service));
                    break;
                // Shows the same not-enabled toast as 10001, then also asks the repository to
                // relogin and reports the outcome through showEnableResult.
                case 10011: {

                    ToastUtils.showShort(BaseContext.getStringRes(R.string.not_open_ys_service));
                    ysDeviceRepository.handleRelogin(activity, application.getLoginName(), EzvizDeviceBinder::showEnableResult);

                }
                break;
                // Takes the same path as the dialog's positive button, without asking the user
                // first.
                case 20023:
                    UUIDA uuida = currentUuida();
                    if (uuida != null)
                        BindCameraAndConfigNetActivity.startWithConfigNet(activity, uuida, serialCode, false);
                    break;
                case 20022:    //已经绑定点
                    ToastUtils.showShort(BaseContext.getStringRes(R.string.msg_cannt_add_binded_by_other));
                    break;
                // Both codes skip network configuration and go straight to third-party binding
                // with the serial.
                case 20020:
                case 20029: {  //设备在线
                    startThirdPartBind(serialCode);
                    Logger.log("设备在线，已经被自己添加");
                    break;
                }
                default: {
                    // Unrecognised codes show the exception's own message, and show nothing when
                    // that message is empty.
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        ToastUtils.showShort(throwable.getMessage());
                    }
                }
            }
        } else {
            // Any throwable that is not a BaseException gets a generic unknown-error toast.
            ToastUtils.showShort("未知错误");
        }
    }

    private static void showEnableResult(Boolean success) {
        ToastUtils.showShort("开通萤石云服务" + (success ? "成功" : "失败"));
    }

    //</editor-fold>

    //<editor-fold desc="public methods">

    public static void checkServiceOpen(Action0 opened, Action0 notOpen) {

        // A login result of true calls opened and false calls notOpen. Errors are passed to
        // handleOpenError.
        com.brirebex.smarthome.wifiapp.AppApplication application = com.brirebex.smarthome.wifiapp.AppApplication.getInstance();

        YsDeviceRepository ysDeviceRepository = application.getApiComponent()
                .getYingshiCamera();

        ysDeviceRepository.login(application.getLoginName())
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(ysAccountInfo -> dispatchOpenResult(notOpen, opened, ysAccountInfo)
                        , throwable -> handleOpenError(notOpen, throwable));
    }


    //</editor-fold>

    private static void dispatchOpenResult(Action0 notOpen, Action0 opened, Boolean ysAccountInfo) {
        if (!ysAccountInfo) {
            //没有开通
            notOpen.call();
        } else {
            //以开通
            opened.call();
        }
    }

    /**
     * Uses the same offset rule as handleProbeError. A BaseException with code 10011 calls
     * notOpen, any other BaseException code calls neither callback, and a non-BaseException calls
     * notOpen.
     */
    private static void handleOpenError(Action0 notOpen, Throwable throwable) {
        if (throwable instanceof BaseException) {
            BaseException bex = (BaseException) throwable;
            int errorCode = bex.getErrorCode();
            if (errorCode >= 100000 && errorCode < 200000) {
                errorCode -= 100000;
            }
            if (errorCode == 10011) { //没有开通
                notOpen.call();
            }
        } else {
            //没有开通
            notOpen.call();
        }
    }

    /**
     * Maps 0 to ATARW4A2 and 1 to ATARW4A3. Any other value gives null, and callers then skip the
     * launch.
     */
    private UUIDA currentUuida() {
        if (deviceType == 0) {
            return UUIDA.ATARW4A2;
        } else if (deviceType == 1) {
            return UUIDA.ATARW4A3;
        }
        return null;
    }

    private void startThirdPartBind(String serialCode) {

        String uuidaName;
        // Unlike currentUuida, this treats every non-zero type as ATARW4A3, so an out-of-range
        // type still starts binding.
        if (deviceType == 0) {
            uuidaName = UUIDA.ATARW4A2.name();
        } else {
            uuidaName = UUIDA.ATARW4A3.name();
        }

        BundleUtils.BundleBuilder bundleBuilder = new BundleUtils.BundleBuilder();
        // The serial travels under the key "qrcode" and the enum constant's name under
        // "uuidaName".
        bundleBuilder.putString("qrcode", serialCode)
                .putString("uuidaName", uuidaName);

        DeviceBindThirdpartActivity.start(activity, bundleBuilder.build());
    }
}
