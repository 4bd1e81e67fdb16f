/*
 * Lets the user type a Wi-Fi password for a given SSID and sends both to a device as one control
 * command. launchActivity puts the uuid and SSID into the intent extras. onCreate reads them in
 * praseIntent and looks the device up by uuid, finishing when it is unknown; it then inflates and
 * binds the views, wires the button in initView and registers with RxBusHelper. A tap runs
 * connectWifi, which needs device info and a user token, sends a "connectwifi1" request on the io
 * scheduler and reports failures by toast on the main thread.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VoiceWiFiConnectActivity extends BaseActivity {

    String mUUID, mSSID;

    DeviceUUIDInfo mDeviceUUIDInfo;

    public static final String EXTRA_UUID = "uuid";
    public static final String EXTRA_SSID = "ssid";

    /**
     * 启动 VoiceWiFiConnectActivity
     */
    public static boolean launchActivity(Context context, String uuid, String wifiName) {
        // Returns false and starts nothing when context is null or not an Activity, or when uuid
        // is null or empty; a null wifiName is still passed along.
        if (context != null && context instanceof Activity && !TextUtils.isEmpty(uuid)) {
            Intent starter = new Intent(context, VoiceWiFiConnectActivity.class);
            starter.putExtra(EXTRA_UUID, uuid);
            starter.putExtra(EXTRA_SSID, wifiName);
            context.startActivity(starter);
            return true;
        }
        return false;
    }



    @BindView(R.id.wifi_name)
    TextView wifi_name;

    @BindView(R.id.wifi_pwd)
    EditText wifi_pwd;

    @BindView(R.id.wifi_connect)
    Button wifi_connect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Parsing runs before setContentView, so a launch without a known device finishes without
        // inflating or binding any views.
        if (!praseIntent()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_voice_wi_fi_connect);
        ButterKnife.bind(this);

        initView();

        RxBusHelper.register(this);
    }

    private boolean praseIntent() {
        Intent intent = getIntent();
        if (intent == null) return false;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return false;

        mUUID = bundle.getString(EXTRA_UUID);
        mSSID = bundle.getString(EXTRA_SSID);

        // A UUID unknown to getDeviceByMac makes onCreate finish the screen.
        mDeviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(mUUID);
        if (mDeviceUUIDInfo == null) {
            return false;
        }
        return true;
    }

    private void initView() {
        wifi_name.setText(mSSID);
        wifi_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectWifi();
            }
        });
    }


    private void connectWifi() {
        if (mDeviceUUIDInfo != null && mDeviceUUIDInfo.deviceInfo != null) {
        } else {
            return;
        }

        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();

        String userName = appApplication().getToken();
        // The token is the first argument of deviceControl, so nothing is sent without it.
        if (TextUtils.isEmpty(userName)) return;

        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        // The value joins the SSID and the trimmed password with "+", so SSID "Home" and the input
        // " abc1 " give "Home+abc1"; the SSID itself is not trimmed.
        commands.add(new DeviceControlRequest.Command("connectwifi1", mSSID + "+" + wifi_pwd.getText().toString().trim()));
        DeviceControlRequest request = new DeviceControlRequest("0", feedId, commands);
        appComponent().getRxGsonCachedApiService().deviceControl(userName, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(response -> {
                    // A successful response shows nothing, a failed response gets the
                    // device-offline toast, and a request error gets the network toast.
                    if (response.isSuccess()) {

                    } else {
                        showShortToast("设备不在线，发送失败");
                    }
                }, throwable -> {
                    showShortToast("请检查网络，发送失败");
                });

    }


}
