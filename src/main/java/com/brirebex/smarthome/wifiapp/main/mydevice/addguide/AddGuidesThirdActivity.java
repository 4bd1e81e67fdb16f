/*
 * Third step of an add-device guide: the user types or scans a device UUID for the device sub-type
 * passed in by startForResult, and the screen binds that device. submitUuid adds the sub-type
 * prefix to a bare ID and hands it to AddDevicePresenter, which calls back through the
 * AddDeviceView methods here (onUuidaCode, onMusicPadCode, onDeviceActivate and others). Those
 * callbacks open a camera setup screen, bind through the camera SDK, or call the server bind APIs.
 * Pad and chair types are bound straight from the scan in onActivityResult. A successful server
 * bind posts BindNewDeviceEvent, returns RESULT_OK with isSuccess and finishes. RxBus registration
 * in onCreate is paired with unregistering in onDestroy.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.addguide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.entity.http.BindChairDeviceRequest;
import com.brirebex.smarthome.base.entity.http.BindDeviceRequest;
import com.brirebex.smarthome.base.entity.http.ChairDeviceBindResponse;
import com.brirebex.smarthome.base.entity.http.DeviceActivatResponse;
import com.brirebex.smarthome.base.entity.http.DeviceAdminRequest;
import com.brirebex.smarthome.base.entity.http.PadDeviceBindResponse;
import com.brirebex.smarthome.base.event.BindNewDeviceEvent;
import com.brirebex.smarthome.base.event.SpecialActFinishEvent;
import com.brirebex.smarthome.device.bind.ApiException;
import com.brirebex.smarthome.device.bind.ResponseException;
import com.brirebex.smarthome.device.uuida.DeviceSubAdd;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.device.uuida.info.WifiUUIDAInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.BuildFlags;
import com.brirebex.smarthome.wifiapp.cateye.bind.DeviceBindCatEyeActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.DeviceAdminHelper;
import com.brirebex.smarthome.wifiapp.main.mydevice.add.AddDeviceActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.add.AddDeviceContract;
import com.brirebex.smarthome.wifiapp.main.mydevice.add.AddDevicePresenter;
import com.brirebex.smarthome.wifiapp.smartcamera.BindCameraAndConfigNetActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.EzvizDeviceBinder;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.CameraSettingsStore;
import com.brirebex.smarthome.wifiapp.smartlink.BindDeviceWifiSmartlinkActivity;
import com.brirebex.smarthome.wifiapp.zxing.activity.CaptureActivity;
import com.brirebex.smarthome.yslibrary.YsSdkInitializer;

import java.io.IOException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Acts as the presenter's view, so the presenter drives navigation and binding by calling the
 * overridden callbacks below.
 */
public class AddGuidesThirdActivity extends BaseActivity implements AddDeviceContract.AddDeviceView {

    /**
     * Sub-type picked on an earlier guide screen, read from the "deviceSubAdd" extra; onCreate
     * finishes the activity when it is missing, so the rest of the class runs with it set.
     */
    private DeviceSubAdd deviceSubAdd;

    /**
     * Returns false and launches nothing when deviceSubAdd is null. Request code 3 is the one
     * onActivityResult checks when it passes a child's isSuccess result up to its own caller.
     */
    public static boolean startForResult(Activity context, DeviceSubAdd deviceSubAdd) {

        if (deviceSubAdd == null) {
            return false;
        }

        Intent intent = new Intent(context, AddGuidesThirdActivity.class);
        intent.putExtra("deviceSubAdd", deviceSubAdd);
        context.startActivityForResult(intent, 3);
        return true;
    }

    @BindView(R.id.uuidET)
    EditText uuidET;

    @BindView(R.id.scanTV)
    TextView scanTV;

    @BindView(R.id.hintTV)
    TextView hintTV;

    @BindView(R.id.commitTV)
    TextView commitTV;

    /**
     * Created after the views are bound; it parses entered or scanned codes and answers through
     * the AddDeviceView callbacks.
     */
    AddDevicePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays true only when the intent, its extras and the parcelable extra are all present.
        boolean ok = true;

        Intent intent = getIntent();

        if (intent == null
                || intent.getExtras() == null) {
            ok = false;
        } else {
            deviceSubAdd = getIntent().getParcelableExtra("deviceSubAdd");

            if (deviceSubAdd == null) {
                ok = false;
            }

        }

        // Returning before setContentView and ButterKnife.bind means no view field or presenter is
        // ever set on this path.
        if (!ok) {
            finish();
            return;
        }

        setContentView(R.layout.activity_addguide2);

        // Must run before the views are used below, because the @BindView fields are null until
        // then.
        ButterKnife.bind(this);

        presenter = new AddDevicePresenter(this);

        // For the two pad types and the chair type, the text field and commit button are hidden,
        // so scanning is the only way in; onActivityResult binds these types straight from the
        // scanned text.
        if (deviceSubAdd.uuida != null && deviceSubAdd.uuida == UUIDA.ATARWAA1){
            hintTV.setText(R.string.addmusicpaddevice_msg);
            uuidET.setVisibility(View.GONE);
            commitTV.setVisibility(View.GONE);
        }else if (deviceSubAdd.uuida != null && deviceSubAdd.uuida == UUIDA.ATARWIA1){
            hintTV.setText(R.string.addvideopaddevice_msg);
            uuidET.setVisibility(View.GONE);
            commitTV.setVisibility(View.GONE);
        }
        else if (deviceSubAdd.uuida != null && deviceSubAdd.uuida == UUIDA.ATARWGA1){
            hintTV.setText(R.string.addchairdevice_msg);
            uuidET.setVisibility(View.GONE);
            commitTV.setVisibility(View.GONE);
        }

        //RxBus注册
        RxBusHelper.register(this);

        // 预填之前保存的UUID（只使用一次）
        if (!TextUtils.isEmpty(AddDeviceActivity.cameraUid)) {
            uuidET.setText(AddDeviceActivity.cameraUid);
            uuidET.setSelection(AddDeviceActivity.cameraUid.length());
            AddDeviceActivity.cameraUid = null;
        }
    }

    @OnClick({R.id.scanTV, R.id.commitTV})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.scanTV: {
                CaptureActivity.start(this);
            }
            break;
            case R.id.commitTV: {
                // The two camera-SDK types first check on the server whether the device already
                // has an owner. Only if it does not does openService log in and then submitUuid
                // run. Every other type submits at once.
                if ((deviceSubAdd.uuida == UUIDA.ATARW4A2) || (deviceSubAdd.uuida == UUIDA.ATARW4A3)) {
                    checkAdmin(this::openService);
                } else {
                    submitUuid();
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * 开通萤石服务
     */
    private void openService() {
        // The current account identifier is passed as the login's mobile value. onServiceOpened
        // continues the flow and showServiceOpenResult shows the outcome as a toast.
        String mobile = baseAppDevicesInterface().getCurrentDeviceId();
        appComponent().getYingshiCamera().loginWithCallback(this, mobile,
                this::onServiceOpened,
                this::showServiceOpenResult);
    }

    /**
     * Submitting goes ahead only when the login reports true; on false nothing more happens here.
     */
    private void onServiceOpened(Boolean isOpened) {
        if (isOpened) {
            submitUuid();
        }
    }

    private void showServiceOpenResult(Boolean result) {
        showShortToast("开通萤石服务" + (result ? "成功" : "失败"));
    }

    /**
     * Empty input returns without calling onSuccess. Text that UUIDA does not recognise gets the
     * sub-type prefix, so "123" becomes the prefix followed by "123". A request error is only
     * printed, and onSuccess is not called then.
     */
    private void checkAdmin(Action0 onSuccess) {
        String uuid = uuidET.getText().toString();

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        if (UUIDA.getUUIDA(uuid) == null) {
            if (deviceSubAdd.uuida != null) {
                uuid = deviceSubAdd.uuida.prefix + uuid;
            }
        }

        DeviceAdminRequest request = new DeviceAdminRequest(appApplication().getToken(), null, uuid);

        appComponent().getRxFromCachedApiService().deviceAdmin(request)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(deviceAdminResponse -> {
                    // Only a successful response that says the device is already bound stops the
                    // flow; a response that is not successful still lets onSuccess run.
                    boolean canContinue = true;

                    if (deviceAdminResponse.isSuccess()) {
                        if (deviceAdminResponse.isBind()) {
                            canContinue = false;

                            // The admin phone from the response is compared with the current
                            // account to choose between "bound to another user" and "already
                            // added".
                            if (!TextUtils.equals(baseAppDevicesInterface().getCurrentDeviceId(), deviceAdminResponse.adminphone)) {
                                showShortToast("该设备已经与其他用户(" + deviceAdminResponse.adminphone + ")绑定!");
                            } else {
                                showShortToast("当前设备已经添加");
                            }
                        }
                    }

                    if (canContinue) {
                        if (onSuccess != null) {
                            onSuccess.call();
                        }
                    }

                }, Throwable::printStackTrace);
    }

    /**
     * Text that UUIDA already recognises must belong to the same product as the sub-type;
     * otherwise a mismatch toast is shown. Unrecognised text gets the sub-type prefix and goes to
     * handleSubAddResult. Empty text does nothing.
     */
    private void submitUuid() {
        String uuid = uuidET.getText().toString();

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        UUIDA productUuid = UUIDA.getUUIDA(uuid);

        if (productUuid == null) {
            if (deviceSubAdd.uuida != null) {
                uuid = deviceSubAdd.uuida.prefix + uuid;
            }

            presenter.handleSubAddResult(uuid, this.deviceSubAdd);

        } else {

            if (deviceSubAdd.uuida == productUuid) {

                presenter.handleScanResult(uuid);

            } else {
                showLongToast("您输入的UUID与当前设备不符！");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The "result" extra holds the scanned text, which is first put into the field as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            String scanResult = data.getStringExtra("result");

            if (!TextUtils.isEmpty(scanResult)) {
                uuidET.setText(scanResult);

                // 解析摄像头二维码：类型、序列号、验证码
                Object[] array = AddDevicePresenter.parseYsCode(scanResult, deviceSubAdd);

                if (array != null && array.length == 3) {
                    String cameraSerial = (String) array[1];
                    String cameraValidate = (String) array[2];
                    Integer brandType = (Integer) array[0];

                    if (!TextUtils.isEmpty(cameraSerial) && !TextUtils.isEmpty(cameraValidate)) {
                        CameraSettingsStore.getInstance().saveEncryptKey(cameraSerial, cameraValidate);

                        String newUuid = null;
                        if (brandType == 0) {
                            newUuid = UUIDA.ATARW4A2 + cameraSerial;
                        } else if (brandType == 1) {
                            newUuid = UUIDA.ATARW4A3 + cameraSerial;
                        }

                        if (!TextUtils.isEmpty(newUuid)) {
                            uuidET.setText(newUuid);
                        }
                    }
                }

                // 选中最后，重置光标位置
                int len = uuidET.getText().length();
                if (len > 0) uuidET.setSelection(len);

                // Pad and chair types are bound with the raw scanned text in scanResult, not with the
                // rewritten field contents.
                if (deviceSubAdd != null && deviceSubAdd.uuida == UUIDA.ATARWAA1) {
                    presenter.handleScanResult(scanResult);
                }

                if (deviceSubAdd != null && deviceSubAdd.uuida == UUIDA.ATARWIA1) {
                    presenter.handleScanResult(scanResult);
                }

                // The chair bind request carries the scanned text. It runs on an IO thread and
                // delivers its result on the main thread, where onChairBindResponse or
                // onChairBindError handles it.
                if (deviceSubAdd != null && deviceSubAdd.uuida == UUIDA.ATARWGA1) {//按摩椅绑定设备
                    String token = AppApplication.getInstance().getToken();
                    BindChairDeviceRequest bindChairDeviceRequest = new BindChairDeviceRequest("YOUR_CHAIR_APP_ID",scanResult);
                    appComponent().getRxGsonCachedApiService().bindChairDevice(token,
                            bindChairDeviceRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(bindResponse -> onChairBindResponse(bindResponse), throwable -> onChairBindError(throwable));
                }

            }
        }

        // A child that returns isSuccess true makes this screen pass the same result to its caller
        // and close; false or missing leaves it open.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("isSuccess", false)) {
                Intent intent = new Intent();
                intent.putExtra("isSuccess", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    @Override
    public void onResult(Object object) {

    }

    @Override
    public void openSmartlink(String mac) {
        BindDeviceWifiSmartlinkActivity.start(this, mac);
    }

    /**
     * No action is taken on this screen for these product callbacks.
     */
    @Override
    public void onUuidaDevice(UUIDA productUuid) {
    }

    @Override
    public void onZigbeeGatewayDevice(UUIDA productUuid) {
    }

    @Override
    public void onEnvGatewayDevice(UUIDA productUuid) {
    }

    /**
     * Handled the same way as openSmartlink: the smartlink binding screen opens for the given MAC.
     */
    @Override
    public void openSmartlinkForCode(String mac) {
        BindDeviceWifiSmartlinkActivity.start(this, mac);
    }

    @Override
    public void openCatEye() {
        //猫眼
        DeviceBindCatEyeActivity.start(this);
    }

    /**
     * The serial is the UUID with the product prefix removed; for example, the prefix followed by
     * "ABC" gives "ABC". Types that are not matched only show a "not yet implemented" toast.
     */
    @Override
    public void onUuidaCode(String uuid, UUIDA productUuid) {
        if (productUuid == UUIDA.ATARW4A1) {
            // 跳转到绑定配网界面
            String serialNo = uuid.replace(UUIDA.ATARW4A1.prefix, "");
            BindCameraAndConfigNetActivity.start(this, UUIDA.ATARW4A1, serialNo);
        } else if ((productUuid == UUIDA.ATARW4A2) || (productUuid == UUIDA.ATARW4A3)) {
            // 萤石摄像头

            int type = 0;
            // This type value follows the bindCamera mapping: 0 for ATARW4A2 and 1 for
            // ATARW4A3.
            type = (productUuid == UUIDA.ATARW4A2) ? 0 : type;
            type = (productUuid == UUIDA.ATARW4A3) ? 1 : type;

            String serialNo = uuid.replace(productUuid.prefix, "");

            // Reads the validation code that onActivityResult stored for this serial when the QR
            // code was scanned.
            String validate = CameraSettingsStore.getInstance().getEncryptKey(serialNo);
            bindCamera(type, serialNo, validate);

        } else if (productUuid == UUIDA.ATARW4A4 ) {
            String serialNo = uuid.replace(UUIDA.ATARW4A4.prefix, "");
            BindCameraAndConfigNetActivity.start(this, UUIDA.ATARW4A4, serialNo);

        } else {
            showShortToast("uuida格式的摄像头,暂未实现");
        }

    }

    @Override
    public void onCameraCode(String uuid) {
        //（摄像头）开始配网
        UUIDA productUuid = (deviceSubAdd != null) ? deviceSubAdd.uuida : UUIDA.ATARW4A1;
        BindCameraAndConfigNetActivity.start(this, productUuid, uuid);
    }

    /**
     * 使用萤石SDK来完成添加&绑定
     *
     * @param type           0: UUIDA.ATARW4A2, 1: UUIDA.ATARW4A3
     * @param cameraSerialNo 序列号
     * @param cameraValidate 认证码
     */
    @Override
    public void bindCamera(int type, String cameraSerialNo, String cameraValidate) {
        //权限检查
        if (!checkPhonePermission()) return;

        // Any type other than 0 or 1 leaves productUuid null, and nothing is bound.
        UUIDA productUuid = null;
        if (type == 0) {
            productUuid = UUIDA.ATARW4A2;
        } else if (type == 1) {
            productUuid = UUIDA.ATARW4A3;
        }

        if (productUuid != null) {
            String devId = productUuid.prefix + cameraSerialNo;
            // The admin callback handles two codes. Code 1 means the device is already on this
            // account: the first and second guide screens are told to finish over RxBus, and then
            // this one finishes. Code 3 starts the camera-SDK binder. Every other code gets no
            // handling here.
            new DeviceAdminHelper().setActivity(AddGuidesThirdActivity.this)
                    .requestDeviceAdmin(devId, bindUntilDestoryEvent(), (code, msg) -> {
                        // 设备已在当前账户下绑定，提示用户
                        // 提示后，清理添加设备的界面
                        if (code == 3 || code == 1) {
                            if (code == 1) {
                                showShortToast("该设备已与当前账户绑定");
                                SpecialActFinishEvent event = new SpecialActFinishEvent(AddGuidesFirstActivity.class);
                                RxBus.get().post(event);
                                event = new SpecialActFinishEvent(AddGuidesSecondActivity.class);
                                RxBus.get().post(event);
                                finish();
                                return;
                            }

                            // Errors from the binder, such as a bad serial, are caught here and
                            // turned into a toast, so they never reach the callback's caller.
                            try {
                                new EzvizDeviceBinder.Builder()
                                        .setActivity(AddGuidesThirdActivity.this)
                                        .setSerialCode(cameraSerialNo)
                                        .setValidateCode(cameraValidate)
                                        .setType(type)
                                        .start();

                            } catch (Throwable t) {
                                t.printStackTrace();
                                showShortToast("摄像头序列号错误");
                            }
                        }
                    });

        }
    }


    @Override
    public void onMusicPadCode(String value) {
        if (value == null) {
            return;
        }

        // Only exactly four colon-separated parts are used: part 0 is skipped, and parts 1 to 3
        // are id, feed id and access key. For example, "a:b:c:d" binds id "b". Since split drops
        // trailing empty parts, "a:b:c:" gives three parts and is ignored without any message.
        String[] slipArray = value.split(":");

        if (slipArray.length == 4) {
            String id = slipArray[1];
            String feedId = slipArray[2];
            String accessKey = slipArray[3];
            bindDevice(id, feedId, accessKey);
        }

    }

    @Override
    public void onVideoDoorphoneCode(String value) {
        if (value == null) {
            return;
        }

        // Parsed the same way as the music pad code; any other part count is ignored without a
        // message.
        String[] slipArray = value.split(":");

        if (slipArray.length == 4) {
            String id = slipArray[1];
            String feedId = slipArray[2];
            String accessKey = slipArray[3];
            bindDevice(id, feedId, accessKey);
        }
    }

    /**
     * 激活设备，成功后绑定
     */
    @Override
    public void onDeviceActivate(String cameraUuid, UUIDA productUuid) {
        // The values are read on the calling thread, and the request then runs on a new plain
        // thread because activateDevice blocks on execute(). An exception here, such as a null
        // productUuid, is only printed.
        try {

            String token = AppApplication.getInstance().getToken();
            String brand = productUuid.brand;
            String model = productUuid.model;
            String device = productUuid.device;
            // The boot IP is always sent empty.
            String bootip = "";
            String secretpw = WifiUUIDAInfo.getSecretpw(cameraUuid);

            new Thread(() -> {
                activateDevice(cameraUuid, token, brand, model, device, bootip, secretpw);
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQrCodeInvalid(String error) {
        Log.e(CaptureActivity.TAG, "bindDeviceError:" + error);

        // An empty error means nothing was scanned. When a sub-type is set, the message reports a
        // mismatch with the current device rather than the raw error.
        if (TextUtils.isEmpty(error)) {
            showShortToast("二维码为空!");
        } else {
            if (deviceSubAdd != null) {
                showShortToast("您输入的UUID与当前设备不符！");
            } else {
                showShortToast("无效的二维码:" + error);
            }
        }
    }

    /**
     * 绑定设备
     */
    private void bindDevice(String id, String feedId, String accessKey) {
        // Can be called from the activation worker thread. subscribeOn moves the request to IO and
        // observeOn delivers the response to the main thread, so the handlers can touch the UI.
        String token = AppApplication.getInstance().getToken();
        BindDeviceRequest bindDeviceRequest = new BindDeviceRequest(feedId, token, id, accessKey, "");
        appComponent().getRxFromCachedApiService().bindDevice(bindDeviceRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(padDeviceBindResponse -> onPadBindResponse(padDeviceBindResponse), throwable -> onBindError(throwable));
    }

    /**
     * On success, other screens are told through BindNewDeviceEvent before this one returns
     * RESULT_OK and finishes. Code "4000" runs checkAdmin with no follow-up action, so only its
     * "already bound" toasts can appear; other failures show the server message.
     */
    private void onPadBindResponse(PadDeviceBindResponse bindResponse) {
        if (bindResponse.isSuccess()) {
            showShortToast(getString(R.string.device_bind_success));
            BindNewDeviceEvent bindDeviceEvent = new BindNewDeviceEvent(bindResponse);
            RxBus.get().post(bindDeviceEvent);
            Intent intent = new Intent();
            intent.putExtra("isSuccess", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if ("4000".equals(bindResponse.code)) {
                checkAdmin(null);
            } else {
                showShortToast(bindResponse.msg);
            }
        }

    }

    /**
     * The throwable's details are not shown; a fixed failure message is used.
     */
    private void onBindError(Throwable throwable) {
        showShortToast(getString(R.string.hiflying_smartlinker_bind_failure));
    }

    /**
     * Success is handled exactly as in onPadBindResponse. Any failure shows the generic
     * bind-failure text, not the server message.
     */
    private void onChairBindResponse(ChairDeviceBindResponse bindResponse) {
        if (bindResponse.isSuccess()) {
            showShortToast(getString(R.string.device_bind_success));
            BindNewDeviceEvent bindDeviceEvent = new BindNewDeviceEvent(bindResponse);
            RxBus.get().post(bindDeviceEvent);
            Intent intent = new Intent();
            intent.putExtra("isSuccess", true);
            setResult(RESULT_OK, intent);
            finish()   ;
        } else {
            showShortToast(getString(R.string.hiflying_smartlinker_bind_failure));
        }

    }
    private void onChairBindError(Throwable throwable) {
        showShortToast(getString(R.string.hiflying_smartlinker_bind_failure));
    }

    private void activateDevice(String cameraUuid, String token, String brand, String model, String device, String bootip, String secretpw) {
        // This runs on the worker thread started by onDeviceActivate.
        Call<DeviceActivatResponse> deviceActivatCall = AppApplication.getInstance().getApiComponent().getGsonNonCachedApiService().deviceActivat(cameraUuid, token, brand, model, device, bootip, secretpw);

        Response<DeviceActivatResponse> response = null;

        try {
            // An IOException leaves response null, and the checks below then deal with it.
            response = deviceActivatCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The ResponseException is caught at once, so it only prints a trace and execution carries
        // on to read the body.
        try {
            if (response == null || !response.isSuccessful()) {
                throw new ResponseException(response);
            }
        } catch (ResponseException e) {
            e.printStackTrace();
        }

        DeviceActivatResponse activatResponse = response != null ? response.body() : null;

        Log.e(CaptureActivity.TAG, "getDeviceActivat:" + activatResponse);

        if (activatResponse != null && activatResponse.isSuccess()) {

        } else {
            try {
                throw new ApiException(activatResponse);
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }

        // With no body there is nothing to bind or report, so the thread simply ends.
        if (activatResponse == null) {
            return;
        }

        if (activatResponse.isSuccess()) {
            // The numeric feed id is turned into a string for the bind request.
            bindDevice(activatResponse.getId(), "" + activatResponse.getFeed_id(), activatResponse.getAccessKey());
        } else {
            // This worker thread has no Looper, so the toast is shown on the main thread and this
            // thread ends.
            runOnUiThread(() -> showToast(activatResponse.msg));
        }
    }

    /**
     * Returns true and initialises the SDK only when READ_PHONE_STATE is held. Otherwise it asks
     * for the permission with request code 1001 and returns false.
     */
    private boolean checkPhonePermission() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // The camera SDK is initialised only once READ_PHONE_STATE is held. Without it,
            // bindCamera stops and waits for the permission.
            YsSdkInitializer.init(AppApplication.getInstance(), BuildFlags.ENABLED);
            return true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.show_pers_readphonestate), 1001, perms);
            return false;
        }
    }

    /**
     * EasyPermissions calls this method once request 1001 is granted. It only initialises the SDK;
     * it does not restart a bind.
     */
    @AfterPermissionGranted(1001)
    private void methodRequiresContactPermission() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // have permissions
            YsSdkInitializer.init(AppApplication.getInstance(), BuildFlags.ENABLED);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.show_pers_readphonestate), 1001, perms);
        }
    }

    /**
     * Unregistering before super.onDestroy stops RxBus events from reaching the activity while it
     * is destroyed. Clearing cameraUid keeps an unused prefill from showing up in a later
     * instance.
     */
    @Override
    protected void onDestroy() {

        //RxBus取消注册
        RxBusHelper.unregister(this);

        // 重置预填的UUID
        AddDeviceActivity.cameraUid = null;

        super.onDestroy();
    }

}
