/*
 * Shows setup instructions for one device kind, passed in as a DeviceSubAdd extra, and then moves
 * the user to the next binding step. onCreate reads the extra and finishes at once if it is
 * missing. It then picks the single-image or two-image layout and the guide texts by comparing
 * uuida against UUIDA constants. For the robot type it also fetches a QR code from the API and
 * draws it with ZXing. The next button opens smartlink, opens the third guide page, returns a
 * success result, or passes the type's prefix to AddDevicePresenter, which answers through the
 * AddDeviceView callbacks; the three gateway callbacks list bound gateways and let the user pick
 * one. Success results arriving under request code 3 are passed back to the caller, and the RxBus
 * registration lasts from onCreate to onDestroy.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.addguide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.GetQrcodeResponse;
import com.brirebex.smarthome.base.event.SpecialActFinishEvent;
import com.brirebex.smarthome.device.uuida.DeviceSubAdd;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.cateye.bind.DeviceBindCatEyeActivity;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.add.AddDeviceContract;
import com.brirebex.smarthome.wifiapp.main.mydevice.add.AddDevicePresenter;
import com.brirebex.smarthome.wifiapp.smartlink.BindDeviceWifiSmartlinkActivity;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.Hashtable;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加设备－接入说明页面
 * 选中一个具体的设备类型
 */
public class AddGuidesSecondActivity extends BaseActivity implements AddDeviceContract.AddDeviceView {

    /**
     * Created at the end of onCreate, after the views are bound. onClick gives it a type prefix,
     * and it replies by calling this activity's AddDeviceView methods, such as onUuidaDevice or
     * openSmartlink.
     */
    AddDevicePresenter presenter;

    /**
     * Starts nothing and returns false when deviceSubAdd is null. The type travels as a Parcelable
     * under the key "DeviceSubAdd", which onCreate reads back. The page is launched for result
     * with request code 3, the same code this class's onActivityResult tests for.
     */
    public static boolean start(Activity activity, DeviceSubAdd deviceSubAdd) {
        if (deviceSubAdd == null) {
            return false;
        }
        Intent target = new Intent(activity, AddGuidesSecondActivity.class);
        target.putExtra("DeviceSubAdd", deviceSubAdd);
        activity.startActivityForResult(target, 3);
        return true;
    }

    /**
     * Set only in onCreate. If onCreate gets past its parse check, this is non-null, and onClick
     * depends on that when it reads uuida without a null check on deviceSubAdd itself.
     */
    DeviceSubAdd deviceSubAdd;


    /**
     * singleLL and twoLL are alternative guide layouts, one showing a single picture and one
     * showing two. setSingleGuideVisible makes exactly one of them visible.
     */
    @BindView(R.id.singleLL)
    LinearLayout singleLL;

    @BindView(R.id.singleIV)
    ImageView singleIV;

    @BindView(R.id.twoLL)
    LinearLayout twoLL;

    @BindView(R.id.twoIV1)
    ImageView twoIV1;

    @BindView(R.id.twoIV2)
    ImageView twoIV2;

    /**
     * guideTV1 and guideTV2 are filled in by single-image and two-image branches alike. A branch
     * that sets only guideTV1 leaves guideTV2 with whatever the layout defines.
     */
    @BindView(R.id.guideTV1)
    TextView guideTV1;

    @BindView(R.id.guideTV2)
    TextView guideTV2;

    @BindView(R.id.next_step)
    TextView next_step;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Becomes true only when the intent, its extras bundle and the parcelled DeviceSubAdd all
        // exist. If any is missing, the page closes before any view is created.
        boolean parseSuccess = false;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                deviceSubAdd = bundle.getParcelable("DeviceSubAdd");
                if (deviceSubAdd != null) {
                    parseSuccess = true;
                }
            }
        }

        // Returning here skips setContentView, view binding, presenter creation and RxBus
        // registration. A page opened without its extra therefore never shows a layout.
        if (!parseSuccess) {
            finish();
            return;
        }

        // The layout must be inflated before ButterKnife.bind so that the @BindView fields
        // resolve. Every branch below writes to those fields.
        setContentView(R.layout.activity_addguide1);
        ButterKnife.bind(this);

        // The chain compares uuida by reference (==), so only the UUIDA constants themselves
        // match. A type matching no branch keeps the layout's default visibility, images and
        // texts. For example, ATARZ4A2 takes the single-image layout with addguide_switch_2 and
        // the two common_zigbee guide texts.
        if (deviceSubAdd != null) {

            // 根据子类型显示不同页面/描述说明
            if (deviceSubAdd.uuida == UUIDA.ATARW1A1) {

                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_slot);
                guideTV1.setText(R.string.switch_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARZ1A1) {

                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_slot);
                guideTV1.setText(R.string.common_zigbee_guide_1);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARZ4A1) {

                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_switch_1);
                guideTV1.setText(R.string.common_zigbee_guide_1);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARZ4A2) {

                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_switch_2);
                guideTV1.setText(R.string.common_zigbee_guide_1);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARZ4A3) {

                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_switch_3);
                guideTV1.setText(R.string.common_zigbee_guide_1);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARS2A1
                    || deviceSubAdd.uuida == UUIDA.ATARS2A2
                    || deviceSubAdd.uuida == UUIDA.ATARS2A3
                    || deviceSubAdd.uuida == UUIDA.ATARS2A4
                    || deviceSubAdd.uuida == UUIDA.ATARS3A1
                    || deviceSubAdd.uuida == UUIDA.ATARs1A1) {

                // 433 设备，图标取自类型本身
                setSingleGuideVisible(true);
                // Types in this group carry their own icon id. A zero or negative id skips
                // setImageResource, leaving the layout's default picture.
                if (deviceSubAdd.uuida.bindIconResId > 0) {
                    singleIV.setImageResource(deviceSubAdd.uuida.bindIconResId);
                }
                guideTV1.setText(R.string.common_433_guide_1);
                guideTV2.setText(R.string.common_433_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARWQA4) {

                // 场景开关
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_scene_switch_large);
                guideTV1.setText(R.string.switch_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARWPA1) {

                // 6路开关
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_switches6_large);
                guideTV1.setText(R.string.switch_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARZ6A1) {

                // 红外感应器
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_infrared_sensor);
                guideTV1.setText(R.string.common_zigbee_guide_1_sensor);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARZ7A1) {

                // 门磁
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_door_magnetic);
                guideTV1.setText(R.string.common_zigbee_guide_1_sensor);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARZ8A1) {

                // 温湿度传感器
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_temp_hum);
                guideTV1.setText(R.string.common_zigbee_guide_1_sensor);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARZ9A1) {

                // 紧急求助按钮
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_emergency_push_btn);
                guideTV1.setText(R.string.common_zigbee_guide_1_sensor);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARW8A1) {

                // 燃气传感器
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_gas_lel_sersor);
                guideTV1.setText(R.string.common_wifi_guide_1_sensor);

            } else if (deviceSubAdd.uuida == UUIDA.ATARW9A1) {

                // PM传感器
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_pm_sersor_large);
                guideTV1.setText(R.string.common_wifi_guide_1_sensor);

            } else if (deviceSubAdd.uuida == UUIDA.ATART1A1) {

                // 门磁
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_zax_door_magnetic);
                guideTV1.setText(R.string.common_zax_guide_1_sensor);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATART2A1) {

                // 人体红外
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_zax_infrared_human);
                guideTV1.setText(R.string.common_zax_guide_1_sensor);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATART3A1) {

                // 可燃气体传感器
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_zax_combustible_gas);
                guideTV1.setText(R.string.common_zax_guide_1_sensor);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATART3A2) {

                // 可燃气体传感器
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_zax_combustible_gas);
                // Empty strings blank both texts but keep the views visible. The ATARNaA1 branch
                // differs: it removes its text views with GONE.
                guideTV1.setText("");
                guideTV2.setText("");

            } else if (deviceSubAdd.uuida == UUIDA.ATART3A3) {

                // NB 可燃气体传感器
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_nb_combustible_gas_with_hand);
                guideTV1.setText("");
                guideTV2.setText("");

            } else if (deviceSubAdd.uuida == UUIDA.ATART4A1) {

                // 烟雾传感器
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_zax_smoke);
                guideTV1.setText(R.string.common_zax_guide_1_sensor);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATART5A1) {

                // 水浸传感器
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_zax_water_immersion);
                guideTV1.setText(R.string.common_zax_guide_2_sensor);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARW2A1) {

                // 红外 1/2
                setSingleGuideVisible(false);
                // The two-image layout needs both pictures set, because twoLL becomes visible and
                // singleLL is hidden.
                twoIV1.setImageResource(R.drawable.addguide_infrared1);
                twoIV2.setImageResource(R.drawable.addguide_infrared2);
                guideTV1.setText(R.string.infrared1_guide);
                guideTV2.setText(R.string.infrared2_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARW2A2) {

                // 红外
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_infrared_kk);
                guideTV1.setText(R.string.infrared1_guide);
                guideTV2.setText(R.string.infrared2_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARZaA1) {

                // 门锁
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_doorlock);
                guideTV1.setText(R.string.common_zigbee_guide_1_door);
                guideTV2.setText(R.string.common_zigbee_guide_2_door);

            } else if (deviceSubAdd.uuida == UUIDA.ATARNaA1) {

                // NB门锁
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_nblock);
                // GONE takes both text views out of the layout entirely, so only the lock picture
                // is left in the guide area.
                guideTV1.setVisibility(View.GONE);
                guideTV2.setVisibility(View.GONE);

            } else if (deviceSubAdd.uuida == UUIDA.ATARW5A1) {

                // 推拉窗器
                setSingleGuideVisible(false);
                twoIV1.setImageResource(R.drawable.addguide_slidingwindow1);
                twoIV2.setImageResource(R.drawable.addguide_slidingwindow2);
                // Only the first text is set here, so guideTV2 shows the layout's default. The
                // ATARW6A1 curtain branch does the same.
                guideTV1.setText(R.string.switch_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARZ5A1) {

                // 推拉窗器(Zigbee版)
                setSingleGuideVisible(false);
                twoIV1.setImageResource(R.drawable.addguide_slidingwindow1);
                twoIV2.setImageResource(R.drawable.addguide_slidingwindow2);
                guideTV1.setText(R.string.common_zigbee_guide_1);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARW6A1) {

                // 智能窗帘
                setSingleGuideVisible(false);
                twoIV1.setImageResource(R.drawable.addguide_curtain1);
                twoIV2.setImageResource(R.drawable.addguide_curtain2);
                guideTV1.setText(R.string.switch_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARZbA1) {

                // 智能窗帘(Zigbee版)
                setSingleGuideVisible(false);
                twoIV1.setImageResource(R.drawable.addguide_curtain1);
                twoIV2.setImageResource(R.drawable.addguide_curtain2);
                guideTV1.setText(R.string.common_zigbee_guide_1);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARZcA1) {

                // 电动卷闸门(Zigbee版)
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_rollershutters);
                guideTV1.setText(R.string.common_zigbee_guide_1);
                guideTV2.setText(R.string.common_zigbee_guide_2);

            } else if (deviceSubAdd.uuida == UUIDA.ATARW3A1) {

                // Only switches to the two-image layout. Images and texts stay as the layout
                // defines them.
                setSingleGuideVisible(false);

            } else if (deviceSubAdd.uuida == UUIDA.ATARW4A1
                    || deviceSubAdd.uuida == UUIDA.ATARW4A2
                    || deviceSubAdd.uuida == UUIDA.ATARW4A3
                    || deviceSubAdd.uuida == UUIDA.ATARW4A4) {

                // 智能摄像机
                setSingleGuideVisible(false);
                // All four camera types share the two-image layout and both camera texts. Only the
                // pictures vary: ATARW4A2 and ATARW4A3 have their own, and ATARW4A1 and ATARW4A4
                // share the default camera pictures.
                if (deviceSubAdd.uuida == UUIDA.ATARW4A2) {
                    twoIV1.setImageResource(R.drawable.add_guide_camerac2_1);
                    twoIV2.setImageResource(R.drawable.add_guide_camerac2_2);
                } else if (deviceSubAdd.uuida == UUIDA.ATARW4A3) {
                    twoIV1.setImageResource(R.drawable.add_guide_camerac6_1);
                    twoIV2.setImageResource(R.drawable.add_guide_camerac6_2);
                } else {
                    twoIV1.setImageResource(R.drawable.addguide_camera1);
                    twoIV2.setImageResource(R.drawable.addguide_camera2);
                }
                guideTV1.setText(R.string.camera1_guide);
                guideTV2.setText(R.string.camera2_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARWZA1) {

                // 控制中心
                setSingleGuideVisible(true);
                // Both control-center variants have uuida ATARWZA1. They are told apart here only
                // by the nameResId carried in DeviceSubAdd, which also reaches smartlink in
                // onClick.
                if (deviceSubAdd.nameResId == R.string.adddevice_control_center_zigbee_rsd_wg87h1) {
                    singleIV.setImageResource(R.drawable.bind_device_leave_control_center);
                    guideTV1.setText(R.string.leave_control_center_guide);
                } else {
                    singleIV.setImageResource(R.drawable.bind_device_control_center);
                    guideTV1.setText(R.string.control_center_guide);
                }

            } else if (deviceSubAdd.uuida == UUIDA.ATARWSA1) {

                // 433 控制中心
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_433_control_center_large);
                guideTV1.setText(R.string.control_center_433_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARWTA1) {

                // 智能环境监测网关
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_433_zax_gateway_large);
                guideTV1.setText(R.string.control_center_433_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARWAA1) {

                // 音乐面板
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_musicpad);
                guideTV1.setText(R.string.musicpad_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARWIA1) {

                // 视频面板
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.addguide_videopad);
                guideTV1.setText(R.string.videopad_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARWBB1) {

                // 智能语音控制中心
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_voice_control_center_large);
                guideTV1.setText(R.string.voice_control_center_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARWEA2) {

                // 机器人
                setSingleGuideVisible(true);
                // For this type the button finishes the flow. In onClick, ATARWEA2 returns a
                // success result instead of moving on to another page.
                next_step.setText("完成");
                // 获取配网二维码
                if (appApplication().isLoggedIn()) {
                    String token = appApplication().getToken();
                    appComponent().getRxFromCachedApiService().getQrcode(token)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(this::showQrcode, throwable -> {
                                // Failures are logged, and the user is asked by toast to go back
                                // and retry. The guide views are left as they were.
                                handleQrcodeError(throwable);
                                Toast.makeText(this, "获取二维码失败，请返回重试", Toast.LENGTH_SHORT).show();
                            });
                }

            } else if (deviceSubAdd.uuida == UUIDA.ATARWFA1) {

                // 温控器
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_thermostat_large);
                guideTV1.setText(R.string.thermostat_guide);

            } else if (deviceSubAdd.uuida == UUIDA.ATARWKA1) {

                // 灶具
                setSingleGuideVisible(true);
                singleIV.setImageResource(R.drawable.bind_device_cooker_large);
                guideTV1.setText(R.string.thermostat_guide);

            }

        }

        // Created only after the views are bound. register subscribes onEvent, so a
        // SpecialActFinishEvent can close this page.
        presenter = new AddDevicePresenter(this);
        RxBusHelper.register(AddGuidesSecondActivity.this);

    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden layout still takes up its space on screen.
     */
    private void setSingleGuideVisible(boolean flag) {
        if (flag) {
            singleLL.setVisibility(View.VISIBLE);
            twoLL.setVisibility(View.INVISIBLE);
        } else {
            twoLL.setVisibility(View.VISIBLE);
            singleLL.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * qrWidth and qrHeight are the pixel size given both to the QR encoder and to the bitmap. At
     * 600 by 600, the pixel array in createQrcodeBitmap holds 360000 ints.
     */
    private int qrWidth = 600;
    private int qrHeight = 600;

    /**
     * Views change only when the response reports success and a bitmap could be built. A null or
     * empty qrcode makes createQrcodeBitmap return null, which leaves the picture and text
     * unchanged and shows no toast.
     */
    private void showQrcode(GetQrcodeResponse response) {
        if (response.isSuccess()) {
            String qrcode = response.qrcode;
            Bitmap bitmap = createQrcodeBitmap(qrcode);
            if (bitmap != null) {
                singleIV.setImageBitmap(bitmap);
                guideTV1.setText(R.string.youbixuan_robot_guide1);
            }
        }
    }

    /**
     * Static and limited to logging with the throwable attached. The toast is shown by the calling
     * lambda, which has the activity context.
     */
    private static void handleQrcodeError(Throwable throwable) {
        Log.e("AddGuidesSecondActivity", "getQrcode failed", throwable);
    }


    /**
     * The order of the checks decides the route. ATARWZA1 goes straight to smartlink with its
     * prefix and nameResId. The listed types, plus any type UUIDA.isCamera accepts, go to the
     * third guide page. The robot returns success. Every other type falls through to
     * presenter.handleScanResult.
     */
    @OnClick(R.id.next_step)
    public void onClick(View view) {
        // A DeviceSubAdd without a uuida makes the button do nothing.
        if (deviceSubAdd.uuida != null) {
            UUIDA productUuid = deviceSubAdd.uuida;

            if (productUuid == UUIDA.ATARWZA1) {
                BindDeviceWifiSmartlinkActivity.start(this, deviceSubAdd.uuida.prefix, deviceSubAdd.nameResId);
                return;

            } else if (productUuid == UUIDA.ATARWAA1
                    || UUIDA.isCamera(productUuid)
                    || productUuid == UUIDA.ATARWIA1
                    || productUuid == UUIDA.ATARNaA1
                    || productUuid == UUIDA.ATART3A2
                    || productUuid == UUIDA.ATART3A3) {

                // Further steps run in AddGuidesThirdActivity. A success it reports comes back
                // through onActivityResult only if it answers under request code 3.
                AddGuidesThirdActivity.startForResult(this, deviceSubAdd);
                return;

            } else if (productUuid == UUIDA.ATARWEA2) {

                Intent intent = new Intent();
                intent.putExtra("isSuccess", true);
                // Sends the same isSuccess extra that onActivityResult looks for, so a caller
                // built like this page can close itself in turn.
                setResult(RESULT_OK, intent);
                finish();
                return;

            }

            String prefix = productUuid.prefix;
            // Hands only the prefix string to the presenter. What happens next is decided by which
            // AddDeviceView callback the presenter invokes.
            presenter.handleScanResult(prefix);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with register in onCreate and runs before the activity is torn down.
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child answering under request code 3 with RESULT_OK and isSuccess true makes this page
        // report the same result and finish. Success therefore unwinds a chain of guide pages. Any
        // other result leaves this page open.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("isSuccess", false)) {
                    Intent result = new Intent();
                    result.putExtra("isSuccess", true);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        }
    }

    /**
     * Does nothing on this page; the result object is ignored.
     */
    @Override
    public final void onResult(Object object) {

    }

    /**
     * This single-argument smartlink start passes just the string it receives. onClick uses a
     * different overload for ATARWZA1, which also passes nameResId.
     */
    @Override
    public final void openSmartlink(String homemadeWifi) {
        BindDeviceWifiSmartlinkActivity.start(this, homemadeWifi);
    }

    /**
     * Shared by all three gateway pickers. Each resets it to 0 to match the dialog's initially
     * checked row, the radio listener updates it, and the confirm button reads it. Because only
     * one dialog is shown per callback, one field serves all of them.
     */
    private int selectedIndex;


    /**
     * Called for devices that join through a 433 gateway (ATARWSA1). If none is bound, a dialog
     * offers to bind one through smartlink using that gateway's prefix. Otherwise the user picks a
     * gateway, and its detail page opens with the new device type.
     */
    @Override
    public final void onUuidaDevice(UUIDA uuidA) {
        List<DeviceUUIDInfo> gateways = baseAppDevicesInterface().listDevicesByUuid(UUIDA.ATARWSA1);
        // A null list and an empty list are handled alike. Returning after show keeps the picker
        // from being built with no rows.
        if (gateways == null || gateways.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setMessage("暂无网关，是否绑定一个433网关？")
                    .setPositiveButton("绑定网关", (dialog, which) -> {
                        BindDeviceWifiSmartlinkActivity.start(this, UUIDA.ATARWSA1.prefix);
                    })
                    .setNegativeButton("取消", (dialog, which) -> {

                    })
                    .create().show();

            return;
        }

        // The names array runs parallel to the gateways list, so a row index in the dialog is also
        // a list index. An empty or null device name falls back to the uuid: a gateway named ""
        // with uuid U appears as U.
        int size = gateways.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            DeviceUUIDInfo uuidInfo = gateways.get(i);
            String displayName = uuidInfo.deviceInfo.deviceName();
            if (!TextUtils.isEmpty(displayName)) {
                names[i] = displayName;
            } else {
                names[i] = uuidInfo.deviceInfo.uuid();
            }
        }
        selectedIndex = 0;
        new AlertDialog.Builder(this)
                .setTitle("选择网关")
                .setSingleChoiceItems(names, 0, (dialog, which) -> {
                    this.selectedIndex = which;
                })
                .setPositiveButton("入网", (dialog, which) -> {
                    // In a positive-button listener, which is the button identifier rather than a
                    // row. The chosen row comes from selectedIndex.
                    Log.e("bindUUIDADeviceZigbee", "i = " + which);
                    // Opens the selected gateway's device page with its feedId and uuid, plus the
                    // type being added. An entry with no deviceInfo is silently skipped.
                    DeviceUUIDInfo uuidInfo = gateways.get(selectedIndex);
                    if (uuidInfo != null && uuidInfo.deviceInfo != null) {
                        DeviceActivity.openDeviceDetailUuida(this, uuidInfo.deviceInfo.feedId(), uuidInfo.deviceInfo.uuid(), uuidA);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {

                })
                .create().show();
    }

    @Override
    public final void onEnvGatewayDevice(UUIDA uuidA) {
        // Same flow as onUuidaDevice, but against environment-monitoring gateways (ATARWTA1).
        List<DeviceUUIDInfo> gateways = baseAppDevicesInterface().listDevicesByUuid(UUIDA.ATARWTA1);
        // Same no-gateway prompt as the 433 case, but it offers the environment gateway and binds
        // it through ATARWTA1's prefix.
        if (gateways == null || gateways.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setMessage("暂无网关，是否绑定一个环境监测智能网关？")
                    .setPositiveButton("绑定网关", (dialog, which) -> {
                        BindDeviceWifiSmartlinkActivity.start(this, UUIDA.ATARWTA1.prefix);
                    })
                    .setNegativeButton("取消", (dialog, which) -> {

                    })
                    .create().show();

            return;
        }

        // Builds the rows the same way as onUuidaDevice: the device name, or the uuid when the
        // name is empty.
        int size = gateways.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            DeviceUUIDInfo uuidInfo = gateways.get(i);
            String displayName = uuidInfo.deviceInfo.deviceName();
            if (!TextUtils.isEmpty(displayName)) {
                names[i] = displayName;
            } else {
                names[i] = uuidInfo.deviceInfo.uuid();
            }
        }
        // Reset to match the initially checked row, since an earlier picker on this page may have
        // left another value.
        selectedIndex = 0;
        new AlertDialog.Builder(this)
                .setTitle("选择网关")
                .setSingleChoiceItems(names, 0, (dialog, which) -> {
                    this.selectedIndex = which;
                })
                .setPositiveButton("入网", (dialog, which) -> {
                    Log.e("bindUUIDADeviceZigbee", "i = " + which);
                    // Reads the row from the shared selectedIndex and opens that gateway's page
                    // with the new device type.
                    DeviceUUIDInfo uuidInfo = gateways.get(selectedIndex);
                    if (uuidInfo != null && uuidInfo.deviceInfo != null) {
                        DeviceActivity.openDeviceDetailUuida(this, uuidInfo.deviceInfo.feedId(), uuidInfo.deviceInfo.uuid(), uuidA);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {

                })
                .create().show();
    }

    @Override
    public final void onZigbeeGatewayDevice(UUIDA uuidA) {

        // Same flow as onUuidaDevice, but against Zigbee gateways (ATARWZA1).
        List<DeviceUUIDInfo> gateways = baseAppDevicesInterface().listDevicesByUuid(UUIDA.ATARWZA1);
        // Same no-gateway prompt, offering to bind a Zigbee control center through ATARWZA1's
        // prefix.
        if (gateways == null || gateways.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setMessage("暂无网关，是否绑定一个Zigbee网关？")
                    .setPositiveButton("绑定网关", (dialog, which) -> {
                        BindDeviceWifiSmartlinkActivity.start(this, UUIDA.ATARWZA1.prefix);
                    })
                    .setNegativeButton("取消", (dialog, which) -> {

                    })
                    .create().show();

            return;
        }

        // Row labels fall back to the uuid when a gateway has no name.
        int size = gateways.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            DeviceUUIDInfo uuidInfo = gateways.get(i);
            String displayName = uuidInfo.deviceInfo.deviceName();
            if (!TextUtils.isEmpty(displayName)) {
                names[i] = displayName;
            } else {
                names[i] = uuidInfo.deviceInfo.uuid();
            }
        }
        // Reset before each dialog so an earlier choice does not carry over.
        selectedIndex = 0;
        new AlertDialog.Builder(this)
                .setTitle("选择网关")
                .setSingleChoiceItems(names, 0, (dialog, which) -> {
                    this.selectedIndex = which;
                })
                .setPositiveButton("入网", (dialog, which) -> {
                    Log.e("bindUUIDADeviceZigbee", "i = " + which);
                    // The chosen Zigbee gateway's feedId and uuid go to DeviceActivity along with
                    // uuidA.
                    DeviceUUIDInfo uuidInfo = gateways.get(selectedIndex);
                    if (uuidInfo != null && uuidInfo.deviceInfo != null) {
                        DeviceActivity.openDeviceDetailUuida(this, uuidInfo.deviceInfo.feedId(), uuidInfo.deviceInfo.uuid(), uuidA);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {

                })
                .create().show();
    }

    /**
     * Like openSmartlink, this passes the code string straight to the single-argument smartlink
     * start.
     */
    @Override
    public final void openSmartlinkForCode(String homemade) {
        BindDeviceWifiSmartlinkActivity.start(this, homemade);
    }

    /**
     * Hands cat-eye binding to its own activity. This page stays open beneath it.
     */
    @Override
    public final void openCatEye() {
        DeviceBindCatEyeActivity.start(this);
    }

    /**
     * This and the following callbacks are empty, so these presenter outcomes have no effect on
     * this page.
     */
    @Override
    public final void onUuidaCode(String homemade, UUIDA uuidA) {

    }

    @Override
    public final void onCameraCode(String homemade) {

    }

    @Override
    public final void bindCamera(int channelIndex, String homemade, String token) {

    }

    @Override
    public final void onDeviceActivate(String token, UUIDA uuidA) {

    }

    @Override
    public final void onQrCodeInvalid(String homemade) {

    }

    @Override
    public final void onMusicPadCode(String ip) {

    }

    @Override
    public final void onVideoDoorphoneCode(String code) {

    }

    /**
     * 关闭当前页
     */
    @Subscribe
    public void onEvent(SpecialActFinishEvent event) {
        // isActMatch decides whether the event targets this page. The isFinishing check keeps a
        // page that is already closing from being finished a second time.
        if (event != null && event.isActMatch(this)) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Returns null for a null or empty string, or when ZXing throws WriterException. Otherwise it
     * encodes with a UTF-8 hint into a qrWidth by qrHeight matrix. Each cell becomes opaque black
     * (0xff000000) or opaque white (0xffffffff) in a row-major array; for example, x = 5, y = 2
     * lands at index 2 * 600 + 5 = 1205. setPixels uses qrWidth as the stride, so each row of the
     * array fills one bitmap row.
     */
    private Bitmap createQrcodeBitmap(String url) {
        try {
            if (url == null || "".equals(url) || url.length() <= 0) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
            int[] pixels = new int[qrWidth * qrHeight];
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * qrWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrWidth + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
