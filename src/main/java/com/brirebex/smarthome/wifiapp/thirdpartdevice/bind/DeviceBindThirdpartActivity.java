/*
 * Binds a device of type UUIDA.ATARW4A1 to ATARW4A4 to the logged-in account, starting from a
 * serial passed in by QR code. onCreate reads the extras and shapes the form. The bind button asks
 * the server who administers the device and confirms with the user if it is already bound.
 * checkAndBind then adds the device through YsDeviceRepository or validates the serial before
 * activateAndBind. Activation and binding run as one chain on an IO thread, with the result
 * handled on the main thread. All requests are dropped when the activity is destroyed.
 */
package com.brirebex.smarthome.wifiapp.thirdpartdevice.bind;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.base.entity.http.DeviceAdminRequest;
import com.brirebex.smarthome.base.entity.http.DeviceAdminResponse;
import com.brirebex.smarthome.base.entity.http.DeviceBindResponse;
import com.brirebex.smarthome.base.entity.http.DeviceThirdActivatRequest;
import com.brirebex.smarthome.base.entity.http.DeviceThirdActivatResponse;
import com.brirebex.smarthome.base.event.BindNewDeviceEvent;
import com.brirebex.smarthome.base.event.SpecialActFinishEvent;
import com.brirebex.smarthome.device.bind.ApiException;
import com.brirebex.smarthome.device.bind.ResponseException;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.addguide.AddGuidesFirstActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraManager;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsDeviceRepository;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.CameraSettingsStore;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceBindThirdpartActivity extends BaseActivity {

    @BindView(R.id.snidEt)
    EditText mSnidEt;
    @BindView(R.id.deviceBindBt)
    Button mDeviceBindBt;
    @BindView(R.id.viewAccountEt)
    EditText mViewAccountEt;
    @BindView(R.id.viewPwdEt)
    EditText mViewPwdEt;

    /**
     * deviceType is set whenever the form is shown, because onCreate finishes the activity for any
     * other uuidaName; later methods read its prefix, brand, model and device.
     */
    String qrcode;
    String password;
    UUIDA deviceType;

    private ProgressDialog loadingDialog;

    /**
     * The caller's bundle should carry the keys onCreate reads: "qrcode", "password" and
     * "uuidaName".
     */
    public static void start(Activity activity, Bundle bundle) {
        new ActivityIntentBuilder()
                .setActivity(activity)
                .setTargetClass(DeviceBindThirdpartActivity.class)
                .configureAndStart(intent -> intent.putExtras(bundle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is shown only when "qrcode" is non-empty and "uuidaName" names one of the
        // four accepted types. Otherwise the activity finishes before any layout is set.
        boolean isValid = false;
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                qrcode = bundle.getString("qrcode");
                password = bundle.getString("password");
                if (!TextUtils.isEmpty(qrcode)) {

                    String uuidaName = bundle.getString("uuidaName");
                    if(UUIDA.ATARW4A1.name().equals(uuidaName)) {
                        this.deviceType = UUIDA.ATARW4A1;
                    } else if(UUIDA.ATARW4A2.name().equals(uuidaName)) {
                        this.deviceType = UUIDA.ATARW4A2;
                    } else if(UUIDA.ATARW4A3.name().equals(uuidaName)) {
                        this.deviceType = UUIDA.ATARW4A3;
                    } else if(UUIDA.ATARW4A4.name().equals(uuidaName)) {
                        this.deviceType = UUIDA.ATARW4A4;
                    }

                    if (UUIDA.ATARW4A1.name().equals(uuidaName) || UUIDA.ATARW4A2.name().equals(uuidaName)
                            || UUIDA.ATARW4A3.name().equals(uuidaName) || UUIDA.ATARW4A4.name().equals(uuidaName)
                            ) {
                        isValid = true;
                    } else {
                        isValid = false;
                    }
                }
            }
        }
        if (!isValid) {
            finish();
            return;
        }

        setContentView(R.layout.activity_thirddevice_bind);
        ButterKnife.bind(this);

        mSnidEt.setText(qrcode);
        if (!TextUtils.isEmpty(qrcode)) {
            mSnidEt.setSelection(mSnidEt.length());
            mSnidEt.setEnabled(false);
        }


        // Hides the account field itself while forcing its parent container visible.
        ViewParent parent = mViewAccountEt.getParent();
        if (parent instanceof View) {
            mViewAccountEt.setVisibility(View.GONE);
            ((View) parent).setVisibility(View.VISIBLE);
        }
        // These two types bind without a device password, so its field is hidden; ATARW4A1 instead
        // requires one in onClick.
        if (deviceType == UUIDA.ATARW4A2 || deviceType == UUIDA.ATARW4A3) {
            mViewPwdEt.setVisibility(View.GONE);
        }

        // Only ATARW4A4 gets a loading dialog, which onDestroy dismisses if it is still showing.
        if (deviceType == UUIDA.ATARW4A4) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(BaseContext.getStringRes(R.string.loading_text_default));
        }


        // A password from the bundle pre-fills the field; otherwise focus moves to it.
        if (!TextUtils.isEmpty(password)) {
            mViewPwdEt.setText(password);
            mViewPwdEt.setSelection(password.length());
        } else {
            if (mViewPwdEt != null) {
                mViewPwdEt.requestFocus();
            }
        }
    }


    private void checkAdmin(String phone, String token, String uuid, String directuser, String directpwd, DeviceAdminResponse deviceAdminResponse) {
        // A failed lookup is treated like an unbound device, and binding proceeds.
        if (!deviceAdminResponse.isSuccess() || !deviceAdminResponse.isBind()) {

            //未绑定或查询失败
            checkAndBind(token, uuid, directuser, directpwd);
            return;
        }

        //设备已经有绑定用户，
        boolean isSameAdmin = phone.equals(deviceAdminResponse.adminphone);
        // When the admin phone matches the login name, only a confirm button is offered. It posts
        // SpecialActFinishEvent for AddGuidesFirstActivity and closes this screen. A different
        // admin also gets a button to bind anyway.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(isSameAdmin ? "该设备已与当前账户绑定" : "该设备已经与其他用户(" + deviceAdminResponse.adminphone + ")绑定!");
        builder.setPositiveButton("确定", (dialog, which) -> {
            //通知返回首页
            SpecialActFinishEvent event = new SpecialActFinishEvent(AddGuidesFirstActivity.class);
            RxBus.get().post(event);
            finish();
        });
        if (!isSameAdmin) {
            builder.setNegativeButton("继续绑定", (dialog1, which1) -> {
                //继续绑定
                checkAndBind(token, uuid, directuser, directpwd);
            });
        }
        builder.create().show();

    }

    /**
     * A failed admin lookup does not stop the flow: the throwable is ignored and binding continues
     * as if the device were unbound.
     */
    private void bindOnError(String token, String uuid, String directuser, String directpwd, Throwable throwable) {
        //异常时继续绑定
        checkAndBind(token, uuid, directuser, directpwd);
    }

    private void checkAndBind(String token, String uuid, String directuser, String directpwd) {
        if (deviceType == UUIDA.ATARW4A2 || deviceType == UUIDA.ATARW4A3) {
            // uuid here is the serial as typed, so every occurrence of the type prefix is removed
            // to get the bare serial, e.g. prefix + "123" gives "123".
            String initSn = uuid.replace(deviceType.prefix, "");
            //先添加摄像头，再激活绑定
            String encryptKey = CameraSettingsStore.getInstance().getEncryptKey(initSn);
            // Both the bare serial and its stored encrypt key are required; without them the user
            // is told to rescan and the screen closes.
            if (TextUtils.isEmpty(encryptKey) || TextUtils.isEmpty(initSn)) {
                ToastUtils.showLong("摄像头信息不完整,请重新绑定扫描二维码");
                finish();
                return;
            }
            appComponent().getYingshiCamera();
            // Activation waits for addDevice to succeed; on failure its message is shown as a
            // short toast and nothing is activated.
            YsDeviceRepository.addDevice(initSn, encryptKey, () -> bindAfterCamera(token, uuid, directuser, directpwd), this::showShortToast);
        } else if (deviceType == UUIDA.ATARW4A4) {
            // ATARW4A4 serials must be numeric; a non-numeric one shows a toast and leaves the
            // form open.
            if (!NumberUtils.isNumeric(uuid)) {
                showShortToast("序列号不应该包含非数字哦");
                return;
            }
            activateAndBind(token, uuid, directuser, directpwd);
        } else {
            activateAndBind(token, uuid, directuser, directpwd);
        }
    }

    private void bindAfterCamera(String token, String uuid, String directuser, String directpwd) {
        activateAndBind(token, uuid, directuser, directpwd);
    }

    /**
     * 第三方设备激活并且绑定
     */
    private void activateAndBind(String token, String uuid, String directuser, String directpwd) {
        DeviceThirdActivatRequest deviceThirdActivatRequest = new DeviceThirdActivatRequest();
        deviceThirdActivatRequest.token = token;
        deviceThirdActivatRequest.uuid = uuid;
        // The type prefix is added when missing, matching the id used in the admin lookup.
        if (!uuid.startsWith(this.deviceType.prefix)) {
            deviceThirdActivatRequest.uuid = this.deviceType.prefix + deviceThirdActivatRequest.uuid;
        }

        deviceThirdActivatRequest.brand = this.deviceType.brand;
        deviceThirdActivatRequest.model = this.deviceType.model;
        deviceThirdActivatRequest.device = this.deviceType.device;
        // Only ATARW4A1 and ATARW4A4 send direct credentials. For ATARW4A4 the user name is the
        // unprefixed serial, replacing "admin". Any CameraManager model cached under the prefixed
        // id is removed.
        if (deviceType == UUIDA.ATARW4A1 || deviceType == UUIDA.ATARW4A4) {
            deviceThirdActivatRequest.directuser = directuser;
            if (deviceType == UUIDA.ATARW4A4) {
                deviceThirdActivatRequest.directuser = uuid;
            }
            deviceThirdActivatRequest.directpwd = directpwd;
            CameraManager.getInstance().removeModelByUid(deviceThirdActivatRequest.uuid);
        }
        deviceThirdActivatRequest.source = "2";
        Log.e("DeviceBindThirdpart", "bind:" + deviceThirdActivatRequest);

        // flatMap feeds the activation response into the bind step on the same IO thread, and only
        // the final result crosses to the main thread. The chain is cancelled on DESTROY, so no
        // callback reaches a destroyed activity.
        appComponent().getRxFromCachedApiService().deviceActivatThird(deviceThirdActivatRequest)
                .subscribeOn(Schedulers.io())
                .flatMap(deviceThirdActivatResponse -> bindAfterActivate(token, deviceThirdActivatResponse))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribe(result -> onBindSuccess(result), throwable -> onBindError(throwable));
    }

    private Observable<DeviceBindResponse> bindAfterActivate(String token, DeviceThirdActivatResponse deviceActivatResponse) {
        return Observable.create(subscriber -> doBind(deviceActivatResponse, token, subscriber));
    }

    private void doBind(DeviceThirdActivatResponse deviceActivatResponse, String token, Subscriber subscriber) {
        // 激活失败
        if (!deviceActivatResponse.isSuccess() || deviceActivatResponse.result == null) {
            // An activation that failed or returned no result never reaches the bind call; its
            // response becomes an ApiException.
            subscriber.onError(new ApiException(deviceActivatResponse));
            return;
        }

        // Binding uses the feed_id, id and access_key returned by activation. execute() blocks,
        // which this chain runs on the IO scheduler.
        Call<DeviceBindResponse> call = appComponent().getGsonNonCachedApiService().deviceBind(token, deviceActivatResponse.result.feed_id, deviceActivatResponse.result.id, deviceActivatResponse.result.access_key);
        try {
            Response<DeviceBindResponse> response = call.execute();
            // Each failure ends the stream with one error: ResponseException for a non-2xx status,
            // ApiException for an empty body, or the IOException itself. Only a body leads to
            // onNext and then onCompleted.
            if (!response.isSuccessful()) {
                subscriber.onError(new ResponseException(response));
                return;
            }
            DeviceBindResponse deviceBindResponse = response.body();
            if (deviceBindResponse == null) {
                subscriber.onError(new ApiException(null));
                return;
            }
            subscriber.onNext(deviceBindResponse);
            subscriber.onCompleted();
        } catch (IOException e) {
            subscriber.onError(e);
        }
    }

    private void onBindSuccess(DeviceBindResponse result) {
        // A response that reports failure shows "code:msg" and keeps the screen open for another
        // attempt.
        if (result.isSuccess()) {
            showShortToast(getString(R.string.device_bind_success));

            // Other screens learn of the new device through RxBus before MainActivity opens and
            // this screen finishes.
            BindNewDeviceEvent event = new BindNewDeviceEvent(result);
            RxBus.get().post(event);

            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            showShortToast(result.code + ":" + result.msg);
        }

    }

    private void onBindError(Throwable error) {
        // Only an ApiException with a message shows that message; ResponseException, IOException
        // and other errors show the generic poor-network text.
        if (error instanceof ApiException && !TextUtils.isEmpty(error.getMessage())) {
            showShortToast(error.getMessage());
        } else {
            showShortToast(getString(R.string.network_poor));
        }
    }

    @OnClick(R.id.deviceBindBt)
    public void onClick(View view) {
        if (view.getId() == R.id.deviceBindBt) {
            String deviceSn = mSnidEt.getText().toString();
            String deviceAdminPwd = mViewPwdEt.getText().toString();
            // If the user is not logged in, or the token or login name is empty, the click does
            // nothing and shows no message.
            if (appApplication().isLoggedIn()) {
                String token = appApplication().getToken();
                if (!TextUtils.isEmpty(token)) {
                    String phone = appApplication().getLoginName();
                    if (!TextUtils.isEmpty(phone)) {
                        if (TextUtils.isEmpty(deviceSn)) {
                            showToast("UUID不能为空");
                            return;
                        }

                        if (deviceType == UUIDA.ATARW4A1) {
                            if (TextUtils.isEmpty(deviceAdminPwd)) {
                                showShortToast(getString(R.string.pwd_not_empty));
                                return;
                            }
                        }

                        // The lookup uses the prefixed id, while checkAdmin receives the serial as
                        // typed and the fixed user name "admin". Later steps add or strip the
                        // prefix themselves.
                        String uuid = deviceSn;
                        if (!deviceSn.startsWith(this.deviceType.prefix)) {
                            uuid = this.deviceType.prefix + deviceSn;
                        }
                        //判断设备是否已被绑定
                        DeviceAdminRequest deviceAdminRequest = new DeviceAdminRequest(token, null, uuid);
                        final String directpwd = deviceAdminPwd;
                        Log.e("DeviceBindThirdpart", "checkBindAdmin:" + deviceAdminRequest);
                        appComponent().getRxFromCachedApiService().deviceAdmin(deviceAdminRequest).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                                .subscribe(deviceAdminResponse -> checkAdmin(phone, token, deviceSn, "admin", directpwd, deviceAdminResponse), throwable -> {
                                    bindOnError(token, deviceSn, "admin", directpwd, throwable);
                                });
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
