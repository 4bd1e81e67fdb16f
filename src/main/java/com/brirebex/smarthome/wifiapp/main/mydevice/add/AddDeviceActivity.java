/*
 * Lists the device kinds that can be added, below a QR-scan header, and turns a picked kind or a
 * scanned code into the right binding screen or server call. Scan results come back through
 * onActivityResult and go to AddDevicePresenter, which sorts the text and calls one of the
 * AddDeviceView methods here. Those methods either start another activity or run the
 * activate-then-bind chain against the app's API services. A successful bind posts a
 * BindNewDeviceEvent on RxBus and closes the screen. The activity stays on RxBus from onCreate to
 * onDestroy so that a matching SpecialActFinishEvent can close it, and it starts the YS SDK only
 * once READ_PHONE_STATE is granted.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.BindDeviceRequest;
import com.brirebex.smarthome.base.entity.http.DeviceActivatResponse;
import com.brirebex.smarthome.base.entity.http.PadDeviceBindResponse;
import com.brirebex.smarthome.base.event.BindNewDeviceEvent;
import com.brirebex.smarthome.base.event.SpecialActFinishEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.widget.recyclerview.ItemSpacingDecoration;
import com.brirebex.smarthome.device.bind.ApiException;
import com.brirebex.smarthome.device.bind.ResponseException;
import com.brirebex.smarthome.device.uuida.DeviceAdd;
import com.brirebex.smarthome.device.uuida.DeviceUUIDAConstant;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.device.uuida.info.WifiUUIDAInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.BuildFlags;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.bind.DeviceBindCatEyeActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.DeviceAdminHelper;
import com.brirebex.smarthome.wifiapp.main.mydevice.addguide.AddGuidesFirstActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.BindCameraAndConfigNetActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.EzvizDeviceBinder;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.CameraSettingsStore;
import com.brirebex.smarthome.wifiapp.smartlink.BindDeviceWifiSmartlinkActivity;
import com.brirebex.smarthome.wifiapp.zxing.activity.CaptureActivity;
import com.brirebex.smarthome.yslibrary.YsSdkInitializer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action4;
import rx.schedulers.Schedulers;

/**
 * 添加设备界面
 */

public class AddDeviceActivity extends BaseActivity implements AddDeviceContract.AddDeviceView {

    /**
     * Set by onCameraCode after the guide screen is started, because the guide intent carries only
     * DeviceAdd.CAMERA and not the scanned code. The field is static, so the value stays after
     * this activity finishes.
     */
    public static String cameraUid;

    /**
     * Starts this screen for a result under request code 3.
     */
    public static void startForResult(Activity c) {
        c.startActivityForResult(new Intent(c, AddDeviceActivity.class), 3);
    }

    @BindView(R.id.devicetypeRV)
    RecyclerView mDevicetypeRV;

    /**
     * Created after the list is built and detached in onDestroy; it calls back into this activity
     * through the AddDeviceView interface.
     */
    AddDevicePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevice);

        // Must follow setContentView so that the generated binding finds devicetypeRV in the
        // inflated layout.
        ButterKnife.bind(this);

        // Paired with the unregister in onDestroy, so the SpecialActFinishEvent subscriber only
        // receives events while the activity is alive.
        RxBusHelper.register(this);

        // One row for each entry of DeviceUUIDAConstant.getAddList(), showing that entry's name
        // and icon resources.
        RecyclerAdapter adapter = new RecyclerAdapter.Builder<DeviceAdd>()
                .layoutRes(R.layout.main_item_devicetype)
                .items(DeviceUUIDAConstant.getAddList())
                .presenter(new AdapterPresenter())
                .build((holder, add) -> {
                    holder.setTextRes(R.id.devicetypeTV, add.nameResId);
                    holder.setImageResource(R.id.devicetypeIV, add.iconResId);
                });
        // The cast types the lambda as Action4, so it receives the clicked DeviceAdd and its
        // position.
        adapter.setOnItemClickListener((Action4<ViewGroup, View, DeviceAdd, Integer>) (vg, v, add, idx) -> {
            onDeviceTypeClick(vg, v, add, idx);
        });

        // The scan row is added as a header, so it sits above every device row. It is inflated
        // with a null parent because addHeaderView attaches it.
        View header = getLayoutInflater().inflate(R.layout.item_adddevice_qr_scan, null, false);
        // throttleFirst drops any click within 250 ms of one that was handled, so a double tap
        // opens the scanner only once.
        com.jakewharton.rxbinding.view.RxView.clicks(header.findViewById(R.id.scanRV))
                .throttleFirst(250, TimeUnit.MILLISECONDS)
                .subscribe(this::onQrScanClick, this::onQrScanError);
        adapter.addHeaderView(header);

        mDevicetypeRV.addItemDecoration(new ItemSpacingDecoration(this, 1));
        mDevicetypeRV.setLayoutManager(new LinearLayoutManager(this));
        mDevicetypeRV.setAdapter(adapter);

        presenter = new AddDevicePresenter(this);

        // If the permission is already granted, the YS SDK starts here. Otherwise the request's
        // answer arrives at methodRequiresContactPermission.
        checkPhonePermission();
    }

    /**
     * Every device kind leads to the first guide screen for that kind; the view and position are
     * not used.
     */
    private void onDeviceTypeClick(ViewGroup vg, View v, DeviceAdd add, Integer idx) {
        AddGuidesFirstActivity.start(this, add);
    }

    private void onQrScanClick(Void aVoid) {
        CaptureActivity.start(this);
    }

    private void onQrScanError(Throwable throwable) {
        showToast("出现异常：\t" + throwable.getMessage());
    }

    /**
     * The presenter calls this with itself on creation and with null on detach; nothing is done
     * with it here.
     */
    @Override
    public final void onResult(Object r) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries the scanner text in the "result" extra. Empty text is dropped
        // here and never reaches the presenter.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String scanResult = data.getStringExtra("result");
            if (!TextUtils.isEmpty(scanResult)) {
                presenter.handleScanResult(scanResult);
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            boolean success = data.getBooleanExtra("isSuccess", false);
            if (success) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The bus is left before the presenter detaches; detach clears the presenter's view
        // reference.
        RxBusHelper.unregister(this);
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }


    @Override
    public final void openSmartlink(String serialCode) {
        BindDeviceWifiSmartlinkActivity.start(this, serialCode);
    }

    @Override
    public final void onUuidaDevice(UUIDA productUuid) {

    }

    @Override
    public final void onZigbeeGatewayDevice(UUIDA productUuid) {

    }

    @Override
    public final void onEnvGatewayDevice(UUIDA productUuid) {

    }

    @Override
    public final void openSmartlinkForCode(String serialCode) {
        BindDeviceWifiSmartlinkActivity.start(this, serialCode);
    }

    @Override
    public final void openCatEye() {
        DeviceBindCatEyeActivity.start(this);
    }

    /**
     * ATARW4A1 and ATARW4A4 go to the camera network-setup screen with the prefix removed.
     * ATARW4A2 and ATARW4A3 are bound directly as type 0 or 1, using the key CameraSettingsStore
     * holds for that serial. Any other product only shows a toast. String.replace removes every
     * occurrence of the prefix, not just the leading one.
     */
    @Override
    public final void onUuidaCode(String serialCode, UUIDA productUuid) {
        if (productUuid == UUIDA.ATARW4A1) {
            String snCode = serialCode.replace(UUIDA.ATARW4A1.prefix, "");
            BindCameraAndConfigNetActivity.start(this, UUIDA.ATARW4A1, snCode);
        } else if (productUuid == UUIDA.ATARW4A2 || productUuid == UUIDA.ATARW4A3) {
            int type;
            if (productUuid == UUIDA.ATARW4A2) {
                type = 0;
            } else if (productUuid == UUIDA.ATARW4A3) {
                type = 1;
            } else {
                type = -1;
            }
            String snCode = serialCode.replace(productUuid.prefix, "");
            String validateCode = CameraSettingsStore.getInstance().getEncryptKey(snCode);
            bindCamera(type, snCode, validateCode);
        } else if (productUuid == UUIDA.ATARW4A4) {
            String snCode = serialCode.replace(UUIDA.ATARW4A4.prefix, "");
            BindCameraAndConfigNetActivity.start(this, UUIDA.ATARW4A4, snCode);
        } else {
            showShortToast("uuida格式的摄像头,暂未实现");
        }
    }

    @Override
    public final void onCameraCode(String alnumCode) {
        AddGuidesFirstActivity.start(this, DeviceAdd.CAMERA);
        cameraUid = alnumCode;
    }

    @Override
    public final void bindCamera(int type, String serialCode, String validateCode) {
        // Without the permission this returns at once. The request it fires is answered in
        // methodRequiresContactPermission, which only starts the SDK and does not retry the bind,
        // so the user has to scan again.
        if (!checkPhonePermission()) {
            return;
        }

        //检查并绑定
        UUIDA productUuid = null;
        // Only types 0 and 1 map to a product; any other type leaves productUuid null, and nothing
        // happens.
        if (type == 0) {
            productUuid = UUIDA.ATARW4A2;
        } else if (type == 1) {
            productUuid = UUIDA.ATARW4A3;
        }
        if (productUuid != null) {
            // The admin lookup uses the full id (prefix plus serial), while the EZVIZ binder gets
            // the bare serial.
            String deviceId = productUuid.prefix + serialCode;
            new DeviceAdminHelper().setActivity(this)
                    .requestDeviceAdmin(deviceId, bindUntilDestoryEvent(), (errCode, errMsg) -> {
                        // Code 1 shows the already-bound toast and code 3 starts the EZVIZ binder;
                        // any other code does nothing.
                        if (errCode == 1) {
                            showShortToast("该设备已与当前账户绑定");
                        } else if (errCode == 3) {
                            new EzvizDeviceBinder.Builder()
                                    .setActivity(this)
                                    .setSerialCode(serialCode)
                                    .setValidateCode(validateCode)
                                    .setType(type)
                                    .start();
                        }
                    });

        }
    }

    @Override
    public final void onMusicPadCode(String bindCode) {
        if (bindCode == null) {
            return;
        }
        // The text must split on ':' into exactly four parts. Parts 1 to 3 become the serial,
        // check key and product key, and part 0 is ignored: "a:b:c:d" binds serial b, check key c
        // and product key d. Trailing empty parts are dropped, so "a:b:c:" gives three parts and
        // binds nothing.
        String temp[] = bindCode.split(":");
        if (temp.length == 4) {
            bindDevice(temp[1], temp[2], temp[3]);
        }
    }

    @Override
    public final void onVideoDoorphoneCode(String bindCode) {
        if (bindCode == null) {
            return;
        }
        // Same four-part rule as onMusicPadCode.
        String temp[] = bindCode.split(":");
        if (temp.length == 4) {
            bindDevice(temp[1], temp[2], temp[3]);
        }
    }

    @Override
    public final void onDeviceActivate(String serialCode, UUIDA productUuid) {
        // The token, the product's brand, model and device codes, and a validation key derived
        // from the serial are read on the calling thread. The blocking HTTP call then runs on a
        // new plain thread with an empty feed id. An exception while reading these values, such as
        // one from a null productUuid, is only printed.
        try {
            String token = AppApplication.getInstance().getToken();
            String productid = productUuid.brand;
            String modelCode = productUuid.model;
            String deviceCode = productUuid.device;
            String validationKey = WifiUUIDAInfo.getSecretpw(serialCode);
            new Thread(() -> activateDevice(serialCode, token, productid, modelCode, deviceCode, "", validationKey)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread and blocks on execute(). An IOException leaves the response null
     * and ends the call quietly. A non-2xx status or a failed body is only logged through an
     * exception caught at once, so control goes on to the checks below.
     */
    private void activateDevice(String verificationMsg, String token, String brandCode, String modelCode, String deviceCode, String feedId, String validateCode) {
        Call<DeviceActivatResponse> httpResponseCall = AppApplication.getInstance().getAppComponent().getGsonNonCachedApiService()
                .deviceActivat(verificationMsg, token, brandCode, modelCode, deviceCode, feedId, validateCode);
        Response<DeviceActivatResponse> httpResponseResponse = null;
        try {
            httpResponseResponse = httpResponseCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (httpResponseResponse == null) {
            return;
        }
        try {
            if (!httpResponseResponse.isSuccessful()) {
                throw new ResponseException(httpResponseResponse);
            }
        } catch (ResponseException e) {
            e.printStackTrace();
        }
        DeviceActivatResponse response = httpResponseResponse.body();
        Log.e(CaptureActivity.TAG, "getDeviceActivat:" + response);

        try {
            if (response == null || !response.isSuccess()) {
                throw new ApiException(response);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        if (response == null) {
            return;
        }

        if (response.isSuccess()) {
            // The response's id, feed id as text and access key become bindDevice's serial, check
            // key and product key. bindDevice is safe to call from this worker thread because it
            // only builds the request and subscribes.
            bindDevice(response.getId(), response.getFeed_id() + "", response.getAccessKey());
        } else {
            // This is the worker thread from onDeviceActivate, which has no Looper, so the toast
            // is shown on the main thread and this thread ends.
            runOnUiThread(() -> showToast(response.msg));
        }
    }

    /**
     * Subscribes on the IO scheduler and observes on the main thread, so any thread may call it
     * and both handlers can touch the UI.
     */
    private void bindDevice(String serialCode, String checkkey, String ProductKey) {
        String token = AppApplication.getInstance().getToken();
        BindDeviceRequest deviceRequest = new BindDeviceRequest(checkkey, token, serialCode, ProductKey, "");
        appComponent()
                .getRxFromCachedApiService()
                .bindDevice(deviceRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBindDeviceResponse, this::onBindDeviceFailure);
    }

    /**
     * On success, the event carrying the response is posted before finish() so subscribers learn
     * of the new device. A failure flag and a thrown error both show the same bind-failure toast.
     */
    private void onBindDeviceResponse(PadDeviceBindResponse padDeviceBindResponse) {
        if (padDeviceBindResponse.isSuccess()) {
            showShortToast(getString(R.string.device_bind_success));
            BindNewDeviceEvent event = new BindNewDeviceEvent(padDeviceBindResponse);
            RxBus.get().post(event);
            finish();
        } else {
            showShortToast(getString(R.string.hiflying_smartlinker_bind_failure));
        }
    }

    private void onBindDeviceFailure(Throwable e) {
        showShortToast(getString(R.string.hiflying_smartlinker_bind_failure));
    }

    @Override
    public final void onQrCodeInvalid(String qrCode) {
        Log.e(CaptureActivity.TAG, "bindDeviceError:" + qrCode);

        // A null or empty code gets the empty-code toast; anything else is shown back to the user.
        if (TextUtils.isEmpty(qrCode)) {
            showShortToast("二维码为空!");
        } else {
            showShortToast("无效的二维码:" + qrCode);
        }
    }

    /**
     * 检查读取电话状态权限
     */
    private boolean checkPhonePermission() {

        // Returns true only when the permission is already granted, after starting the YS SDK.
        // Otherwise it starts a request under code 1001 and returns false.
        String[] perms = {Manifest.permission.READ_PHONE_STATE};

        if (EasyPermissions.hasPermissions(this, perms)) {// 判断是否有读取电话状态权限
            YsSdkInitializer.init(AppApplication.getInstance(), BuildFlags.ENABLED);
            return true;
        } else {// Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.show_pers_readphonestate), 1001, perms);
        }

        return false;
    }

    /**
     * EasyPermissions calls this once every permission asked for under code 1001 is granted. The
     * extra check lets it ask again if the permission is still missing. YsSdkInitializer.init can
     * therefore run from both this method and checkPhonePermission.
     */
    @AfterPermissionGranted(value = 1001)
    private void methodRequiresContactPermission() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {// 判断是否有读取电话状态权限
            YsSdkInitializer.init(AppApplication.getInstance(), BuildFlags.ENABLED);
            return;
        }
        // Ask for one permission
        EasyPermissions.requestPermissions(this, getString(R.string.show_pers_readphonestate), 1001, perms);
    }

    @Subscribe
    public void onEvent(SpecialActFinishEvent specialActFinishEvent) {
        // Closes only when the event names this activity and it is not already finishing, which
        // avoids a second finish().
        if (specialActFinishEvent != null && specialActFinishEvent.isActMatch(this)) {
            if (!isFinishing()) {
                finish();
            }
        }
    }
}
