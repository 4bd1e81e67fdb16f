/*
 * Shows an incoming-call screen for a camera whose UUID comes from the launching Intent. onCreate
 * looks the device up and finishes at once if it is unknown. It enables answering only for four
 * UUIDA types, and it starts an empty Observable delayed 20 seconds whose completion calls finish,
 * bound to the destroy event. Answering cancels that timer and opens VideoPlayActivity, passing
 * present when it is in 1 to 6 and -1 otherwise. Hanging up just finishes, and the back key does
 * nothing.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoPlayActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Actions;

/**
 * 第三方摄像头来电呼叫
 */
public class ThirdDeviceCallActivity extends BaseActivity {

    /**
     * 设备UUID
     */
    String deviceUuid;

    /**
     * 有效取值范围 1~6，其余按 -1 处理
     */
    int present;

    /**
     * 是否可用
     */
    private boolean callEnabled;

    /**
     * 设备实例
     */
    private DeviceUUIDInfo deviceInfo;

    /**
     * 用来计算通话超时订阅
     */
    private Subscription timeoutSubscription;

    /**
     * Starting from a non-Activity Context, such as a service, needs FLAG_ACTIVITY_NEW_TASK or
     * startActivity fails. The extras use the keys UUID and PRESENT, which onCreate reads back.
     */
    static public void start(Context context, String deviceUuid, int indexId) {

        Intent intent = new Intent(context, ThirdDeviceCallActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("UUID", deviceUuid);
        intent.putExtra("PRESENT", indexId);
        context.startActivity(intent);
    }

    @BindView(R.id.hangupImgV)
    ImageView hangupImgV;

    @BindView(R.id.callImgV)
    ImageView callImgV;

    @BindView(R.id.titleTv)
    TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView. On API 21 and above the layout draws
        // under a transparent status bar; older versions call hideStatusBar instead.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            hideStatusBar();
        }

        setContentView(R.layout.activity_main_scene_call);

        // Binding must follow setContentView so the ids exist; titleTv is used just below.
        ButterKnife.bind(this);

        deviceUuid = getIntent().getStringExtra("UUID");
        // A missing PRESENT extra gives -1, which onClicked treats as out of range.
        present = getIntent().getIntExtra("PRESENT", -1);
        deviceInfo = baseAppDevicesInterface().getDeviceByMac(deviceUuid);

        // Returns before the timer is created, so an unknown device leaves timeoutSubscription
        // null.
        if (deviceInfo == null || deviceInfo.deviceInfo == null) {
            showShortToast("操作的设备不存在");
            finish();
            return;
        }

        if (deviceInfo.uuidaInfo != null
                && deviceInfo.uuidaInfo.uuida != null) {
            UUIDA uuid = deviceInfo.uuidaInfo.uuida;
            // Only these four types set callEnabled and the title. Other devices still see the
            // screen, but the answer button does nothing.
            if (uuid == UUIDA.ATARW4A1
                    || uuid == UUIDA.ATARW4A2
                    || uuid == UUIDA.ATARW4A3
                    || uuid == UUIDA.ATARW4A4) {
                callEnabled = true;

                titleTv.setText("摄像头来电");
            }
        }

        //20秒后自动关闭
        timeoutSubscription = Observable.empty()
                .delay(20, TimeUnit.SECONDS)
                .compose(bindUntilDestoryEvent())
                .subscribe(Actions.empty(), Actions.empty(), this::finish);
    }

    /**
     * Without calling super, the back key neither finishes nor navigates, so the screen closes
     * only by hang-up, answer or the 20-second timeout.
     */
    @Override
    public void onBackPressed() {
        //不允许通过返回键关闭
    }

    @OnClick({R.id.hangupImgV, R.id.callImgV})
    void onClicked(View view) {
        switch (view.getId()) {
            case R.id.hangupImgV:
                finish();
                break;
            case R.id.callImgV:

                // Ignored for devices outside the four types, and the timeout keeps running.
                if (!callEnabled) {
                    return;
                }

                if (deviceInfo != null) {
                    //停止计时
                    DelayedTasks.unsubscribe(timeoutSubscription);

                    // Example: present 3 is passed through as is, while 0, 7 or the default -1 all
                    // become -1.
                    if (present > 0 && present <= 6) {
                        VideoPlayActivity.launch(this, deviceInfo, present);
                    } else {
                        VideoPlayActivity.launch(this, deviceInfo, -1);
                    }
                    // Finishing after the launch removes the call screen, so returning from video
                    // does not show it again.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
