/*
 * Lets the user add a new alarm clock on a voice device, or edit or delete an existing one.
 * launchActivity passes the device uuid, a type and, for edits, a VoiceClockItem. onCreate turns
 * these into a VoiceClockInfo (mShowInfo), which is the model that every click handler changes and
 * that every view is drawn from. Saving builds a VoiceClockSave from that model and sends it as an
 * "edit_clock" command through deviceControl. Deleting, which only the edit-mode menu offers,
 * sends "del_clock" instead. On success each path posts an RxBus event carrying the uuid and
 * closes the screen; on failure it shows a toast and stays open.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.voice.VoiceClockDel;
import com.brirebex.smarthome.base.entity.voice.VoiceClockInfo;
import com.brirebex.smarthome.base.entity.voice.VoiceClockItem;
import com.brirebex.smarthome.base.entity.voice.VoiceClockSave;
import com.brirebex.smarthome.base.event.VoiceClockDelSuccessEvent;
import com.brirebex.smarthome.base.event.VoiceClockSaveSuccessEvent;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.InputDialogHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 闹钟编辑
 */
public class VoiceClockEditActivity extends BaseActivity {


    /**
     * Mode flags for the screen. praseIntent defaults to TYPE_ADD when the extra is missing, and
     * every value other than TYPE_EDIT is treated as add.
     */
    public static final int TYPE_ADD = 1;// 添加
    public static final int TYPE_EDIT = 2;// 编辑

    /**
     * Intent extra keys written by launchActivity and read back in praseIntent; both sides must
     * use the same strings.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_UUID = "uuid";
    public static final String EXTRA_VOICECLOCKITEM = "VoiceClockItem";

    /**
     * Returns false without starting anything when from is null, is not an Activity, or uuid is
     * empty, otherwise true. Requiring an Activity means startActivity runs from an activity
     * context and needs no new-task flag.
     */
    public static boolean launchActivity(Context from, String uuid, @Type int type, VoiceClockItem voiceClockItem) {
        if (from == null || !(from instanceof Activity) || TextUtils.isEmpty(uuid))
            return false;
        Intent intent = new Intent(from, VoiceClockEditActivity.class);
        intent.putExtra(EXTRA_UUID, uuid);
        intent.putExtra(EXTRA_TYPE, type);
        // The item is attached only when present, so an edit launch without one makes praseIntent
        // fail and the activity finishes at once.
        if (voiceClockItem != null) {
            intent.putExtra(EXTRA_VOICECLOCKITEM, voiceClockItem);
        }
        from.startActivity(intent);
        return true;
    }

    /**
     * Restricts the type argument of launchActivity to the two constants for lint checks only;
     * SOURCE retention keeps it out of the compiled class.
     */
    @IntDef({TYPE_ADD, TYPE_EDIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @BindView(R.id.timeTv)
    TextView timeTv;

    @BindView(R.id.dateTv)
    TextView dateTv;

    @BindView(R.id.markTv)
    TextView markTv;

    @BindView(R.id.useIv)
    ImageView useIv;

    @BindView(R.id.weekIv1)
    ImageView weekIv1;

    @BindView(R.id.weekIv2)
    ImageView weekIv2;

    @BindView(R.id.weekIv3)
    ImageView weekIv3;

    @BindView(R.id.weekIv4)
    ImageView weekIv4;

    @BindView(R.id.weekIv5)
    ImageView weekIv5;

    @BindView(R.id.weekIv6)
    ImageView weekIv6;

    @BindView(R.id.weekIv7)
    ImageView weekIv7;

    /**
     * Indexed by weekday minus one, so both arrays must hold exactly seven drawables in the same
     * order as weekIv1 to weekIv7.
     */
    private int[] weekSelectIcons = {
            R.drawable.deviceset_week_1, R.drawable.deviceset_week_2,
            R.drawable.deviceset_week_3, R.drawable.deviceset_week_4,
            R.drawable.deviceset_week_5, R.drawable.deviceset_week_6,
            R.drawable.deviceset_week_7,
    };
    private int[] weekUnSelectIcons = {
            R.drawable.deviceset_week_1_un, R.drawable.deviceset_week_2_un,
            R.drawable.deviceset_week_3_un, R.drawable.deviceset_week_4_un,
            R.drawable.deviceset_week_5_un, R.drawable.deviceset_week_6_un,
            R.drawable.deviceset_week_7_un,
    };

    @BindView(R.id.bellTv)
    TextView bellTv;

    @BindView(R.id.useDateIv)
    ImageView useDateIv;

    @BindView(R.id.dateSetLayout)
    LinearLayout dateSetLayout;

    @BindView(R.id.repeatTv)
    TextView repeatTv;

    @BindView(R.id.repeatLayout)
    LinearLayout repeatLayout;


    DeviceUUIDInfo mDeviceUUIDInfo;//设备对象
    ProgressDialog mProgressDialog;

    int mType;
    String mUUID;

    /**
     * The editable clock model, set only by praseIntent. It is non-null whenever the views exist,
     * because a failed parse finishes the activity before the layout is set.
     */
    VoiceClockInfo mShowInfo;


    /**
     * Created on the first mark click and reused for later ones.
     */
    private InputDialogHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing happens before setContentView so that a bad launch finishes and returns before
        // any views are bound or touched.
        if (!praseIntent()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_voice_clock_edit);
        ButterKnife.bind(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        if (mType != TYPE_EDIT) {
            setTitle(R.string.device_voice_clock_add);
        } else {
            setTitle(R.string.device_voice_clock_edit);
        }
    }

    /**
     * Copies the whole model onto the views once after binding; later changes redraw only the part
     * they affect.
     */
    private void initView() {
        if (mShowInfo == null) return;
        timeTv.setText(mShowInfo.timeEditStr);
        dateTv.setText(mShowInfo.dateStr);

        setMarkView();

        // i runs from 0 to 6 and maps to weekdays 1 to 7: for example, i = 0 gives weekday 1, view
        // weekIv1 and icon index 0.
        for (int i = 0; i < 7; i++) {
            int weekday = i + 1;
            ImageView weekIv = getWeekIv(weekday);
            if (mShowInfo.isWeekSelected(weekday)) {
                weekIv.setImageResource(weekSelectIcons[i]);
            } else {
                weekIv.setImageResource(weekUnSelectIcons[i]);
            }
        }

        // Also chooses which section is visible, the one-off date row or the weekly repeat row.
        setUseDateView();

        setUseView();

    }


    /**
     * A single ButterKnife handler for every tappable view, dispatched by view id.
     */
    @OnClick({R.id.timeSetLayout, R.id.dateSetLayout, R.id.weekIv1, R.id.weekIv2,
            R.id.weekIv3, R.id.weekIv4, R.id.weekIv5, R.id.weekIv6, R.id.weekIv7, R.id.useIv, R.id.useDateIv,
            R.id.saveBtn, R.id.markLayout})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.timeSetLayout:
                onTimeSetClick();
                break;

            case R.id.dateSetLayout:
                onDateSetClick();
                break;

            case R.id.weekIv1:
                onWeekIvClick(1);
                break;

            case R.id.weekIv2:
                onWeekIvClick(2);
                break;

            case R.id.weekIv3:
                onWeekIvClick(3);
                break;

            case R.id.weekIv4:
                onWeekIvClick(4);
                break;

            case R.id.weekIv5:
                onWeekIvClick(5);
                break;

            case R.id.weekIv6:
                onWeekIvClick(6);
                break;

            case R.id.weekIv7:
                onWeekIvClick(7);
                break;

            case R.id.useDateIv:
                onUseDateIvClick();
                break;

            case R.id.useIv:
                onUseIvClick();
                break;

            case R.id.saveBtn:
                // getVoiceClockSave returns null when the model has no valid schedule and has
                // already shown a toast, so nothing is sent in that case.
                VoiceClockSave voiceClockSave = getVoiceClockSave();
                if (voiceClockSave != null) {
                    editClock(voiceClockSave);
                }
                break;

            case R.id.markLayout:
                onMarkSetClick();
                break;
        }
    }


    /**
     * 解析启动页面的参数
     */
    private boolean praseIntent() {
        Intent intent = getIntent();
        if (intent == null) return false;

        Bundle extras = intent.getExtras();
        if (extras == null) return false;

        // Add mode needs only a device. Edit mode also needs a non-null serialized VoiceClockItem,
        // or the method returns false.
        mType = extras.getInt(EXTRA_TYPE, TYPE_ADD);
        mUUID = extras.getString(EXTRA_UUID);
        // The uuid is looked up as the device's MAC; with no matching device the screen cannot
        // address a request, so parsing fails.
        mDeviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(mUUID);
        if (mDeviceUUIDInfo == null) return false;

        if (mType != TYPE_EDIT) {
            // A model with no item marks this as a new clock. getVoiceClockSave and onMenuDelete
            // both branch on that null item.
            mShowInfo = new VoiceClockInfo(null);
            return true;
        }
        if (!extras.containsKey(EXTRA_VOICECLOCKITEM)) {
            return false;
        }
        VoiceClockItem voiceClockItem = (VoiceClockItem) extras.getSerializable(EXTRA_VOICECLOCKITEM);
        if (voiceClockItem == null) return false;
        mShowInfo = new VoiceClockInfo(voiceClockItem);
        return true;
    }


    /**
     * 点击时间
     */
    private void onTimeSetClick() {
        if (mShowInfo == null) return;
        // Opens a 24-hour picker preset to the model's time. The callback writes the chosen time
        // back and refreshes the label.
        new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            mShowInfo.setTime(hourOfDay, minute);
            timeTv.setText(mShowInfo.timeEditStr);
        }, mShowInfo.hourOfDay, mShowInfo.minute, true).show();
    }

    /**
     * 点击日期
     */
    private void onDateSetClick() {
        if (mShowInfo == null) return;
        // DatePickerDialog months are zero-based, while the model stores them one-based. For
        // example, a model month of 3 opens the picker at 2, and picking month 2 stores 3 again.
        new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            mShowInfo.setDate(year, monthOfYear + 1, dayOfMonth);
            dateTv.setText(mShowInfo.dateStr);

        }, mShowInfo.year, mShowInfo.month - 1, mShowInfo.dayOfMonth).show();
    }

    // 获取Week 图标
    public ImageView getWeekIv(int weekday) {
        ImageView weekIv;
        switch (weekday) {
            case 1:
                weekIv = weekIv1;
                break;
            case 2:
                weekIv = weekIv2;
                break;
            case 3:
                weekIv = weekIv3;
                break;
            case 4:
                weekIv = weekIv4;
                break;
            case 5:
                weekIv = weekIv5;
                break;
            case 6:
                weekIv = weekIv6;
                break;
            case 7:
                weekIv = weekIv7;
                break;
            default:
                weekIv = null;
                break;
        }
        return weekIv;
    }


    /**
     * Flips the day in the model, then redraws only that day's icon. For example, weekday 3 uses
     * weekIv3 and icon index 2.
     */
    public void onWeekIvClick(int weekday) {
        if (mShowInfo == null) return;

        mShowInfo.reverseWeekSelected(weekday);

        ImageView weekIv = getWeekIv(weekday);
        if (mShowInfo.isWeekSelected(weekday)) {
            weekIv.setImageResource(weekSelectIcons[weekday - 1]);
        } else {
            weekIv.setImageResource(weekUnSelectIcons[weekday - 1]);
        }
    }


    /**
     * 点击UseDate
     */
    private void onUseDateIvClick() {
        if (mShowInfo == null) return;
        mShowInfo.reverseUseDate();
        setUseDateView();
    }

    /**
     * Date mode shows the date row and hides the repeat row; repeat mode does the reverse. Only
     * one schedule type is visible at a time.
     */
    private void setUseDateView() {
        if (mShowInfo == null) return;

        if (mShowInfo.useDate) {
            useDateIv.setImageResource(R.drawable.deviceset_use_open);
            dateSetLayout.setVisibility(View.VISIBLE);
            repeatTv.setVisibility(View.GONE);
            repeatLayout.setVisibility(View.GONE);
        } else {
            useDateIv.setImageResource(R.drawable.deviceset_use_close);
            dateSetLayout.setVisibility(View.GONE);
            repeatTv.setVisibility(View.VISIBLE);
            repeatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击Use
     */
    private void onUseIvClick() {
        if (mShowInfo == null) return;
        mShowInfo.reverseUse();
        setUseView();
    }

    /**
     * Shows the on or off switch icon for whether the clock is enabled.
     */
    private void setUseView() {
        if (mShowInfo == null) return;

        useIv.setImageResource(mShowInfo.use ? R.drawable.deviceset_use_open : R.drawable.deviceset_use_close);
    }

    private void setMarkView() {
        if (mShowInfo == null) return;

        // The default "闹钟" label is display only. markStr stays empty, so the save request carries
        // the empty or null mark.
        if (TextUtils.isEmpty(mShowInfo.markStr)) {
            markTv.setText("闹钟");
        } else {
            markTv.setText(mShowInfo.markStr);
        }
    }

    private void onMarkSetClick() {
        if (helper == null) {
            helper = new InputDialogHelper(this);
        }
        // Every call re-registers the confirm callback. That callback stores the text (null stays
        // null), refreshes the label and dismisses the dialog itself.
        helper.show("修改备注", BaseContext.getResources().getString(R.string.please_input_word),
                (CharSequence text) -> {
                    if (mShowInfo == null) return;
                    mShowInfo.markStr = text == null ? null : text.toString();
                    setMarkView();

                    if (helper.dialog != null) {
                        helper.dialog.dismiss();
                    }
                });
        helper.setDismissCallback(d -> {
            if (d != null) {
                d.dismiss();
            }
        });
    }

    //menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only edit mode gets the delete menu, so deletion is reachable only for a clock that
        // already has an item id.
        if (mType != TYPE_EDIT) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(R.menu.device_voice_clock_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete is handled here, and the call still falls through to super for every item.
        if (item.getItemId() == R.id.delete) {
            onMenuDelete();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 菜单 删除
     */
    private void onMenuDelete() {
        // Deletion needs only the existing clock's id.
        if (mShowInfo == null || mShowInfo.item == null) return;
        VoiceClockDel voiceClockDel = new VoiceClockDel();
        voiceClockDel.id = mShowInfo.item.id;
        delClock(voiceClockDel);
    }

    private void delClock(VoiceClockDel voiceClockDel) {
        // Returns silently, with no toast, when there is no device info or the token is empty.
        if (mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) return;

        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();
        String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) return;

        List<DeviceControlRequest.Command> commands = new ArrayList<DeviceControlRequest.Command>();
        // The command payload is the JSON of the VoiceClockDel, wrapped in a request addressed by
        // the device's feedId.
        commands.add(new DeviceControlRequest.Command("del_clock", GsonUtils.toJson(voiceClockDel)));

        DeviceControlRequest request = new DeviceControlRequest(feedId, commands);
        Log.e("VoiceClockEdit", "request:" + request);
        showLoading();
        // The request runs on the IO scheduler, and its result is delivered on the main thread so
        // the handlers can touch dialogs and toasts.
        appComponent().getRxGsonCachedApiService().deviceControl(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(deviceControlResponse -> {
                    Log.e("VoiceClockEdit", "response:" + deviceControlResponse);
                    dismissLoading();
                    if (deviceControlResponse.isSuccess()) {
                        Toast.makeText(VoiceClockEditActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        // The event carries the uuid and the deleted clock's id, then the screen
                        // closes. On failure the server message is preferred when it is non-empty.
                        VoiceClockDelSuccessEvent event = new VoiceClockDelSuccessEvent(mUUID, voiceClockDel.id);
                        //发送事件
                        RxBus.get().post(event);

                        finish();

                    } else {
                        if (TextUtils.isEmpty(deviceControlResponse.msg)) {
                            Toast.makeText(VoiceClockEditActivity.this, R.string.delete_failure, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VoiceClockEditActivity.this, deviceControlResponse.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                }, throwable -> {
                    // A transport or parse error hides the loading dialog and shows the generic
                    // delete failure.
                    Log.e("VoiceClockEdit", "", throwable);
                    dismissLoading();
                    Toast.makeText(VoiceClockEditActivity.this, R.string.delete_failure, Toast.LENGTH_SHORT).show();
                });
    }


    private void editClock(VoiceClockSave voiceClockSave) {
        // Follows the same steps as delClock, but sends "edit_clock" and posts a save event that
        // carries only the uuid.
        if (mDeviceUUIDInfo == null || mDeviceUUIDInfo.deviceInfo == null) return;

        long feedId = mDeviceUUIDInfo.deviceInfo.feedId();
        String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) return;
        List<DeviceControlRequest.Command> commands = new ArrayList<DeviceControlRequest.Command>();
        commands.add(new DeviceControlRequest.Command("edit_clock", GsonUtils.toJson(voiceClockSave)));

        DeviceControlRequest request = new DeviceControlRequest(feedId, commands);
        Log.e("VoiceClockEdit", "request:" + request);
        showLoading();
        appComponent().getRxGsonCachedApiService().deviceControl(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(deviceControlResponse -> {
                    Log.e("VoiceClockEdit", "response:" + deviceControlResponse);
                    dismissLoading();
                    if (deviceControlResponse.isSuccess()) {
                        Toast.makeText(VoiceClockEditActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                        VoiceClockSaveSuccessEvent event = new VoiceClockSaveSuccessEvent(mUUID);
                        //发送事件
                        RxBus.get().post(event);

                        finish();
                    } else {
                        if (TextUtils.isEmpty(deviceControlResponse.msg)) {
                            Toast.makeText(VoiceClockEditActivity.this, R.string.save_failure, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VoiceClockEditActivity.this, deviceControlResponse.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                }, throwable -> {
                    Log.e("VoiceClockEdit", "", throwable);
                    dismissLoading();
                    Toast.makeText(VoiceClockEditActivity.this, R.string.save_failure, Toast.LENGTH_SHORT).show();
                });
    }


    public void showLoading() {
        // Dismisses any dialog that is still showing before creating a new one, so repeated calls
        // do not leave a dialog visible underneath.
        dismissLoading();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.show();
    }

    public void dismissLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    public VoiceClockSave getVoiceClockSave() {
        if (mShowInfo == null) return null;

        // getCorn reports a problem through the callback. Per the messages shown, code 0 means the
        // chosen date is before now and code 1 means no repeat day is selected. An empty cron
        // stops the save.
        String cron = mShowInfo.getCorn(integer -> {
            if (integer == 0) {
                showToast("闹钟日期不能小于当前时间！");
            } else if (integer == 1) {
                showToast("重复选项没有一个选择！");
            }
        });
        if (TextUtils.isEmpty(cron)) {
            return null;
        }

        VoiceClockSave voiceClockSave = new VoiceClockSave();
        voiceClockSave.cron = cron;
        voiceClockSave.mark = mShowInfo.markStr;
        // The enabled switch is sent as 1 for on and 0 for off.
        voiceClockSave.open = mShowInfo.use ? 1 : 0;

        // A new clock is sent with type 0 and fixed bell, source and function values. An existing
        // clock is sent with type 1 and its id, and keeps its own bell, source and function,
        // because this screen never edits them.
        if (mShowInfo.item == null) {//待确定
            voiceClockSave.type = 0;
            voiceClockSave.bell = "def|1";
            voiceClockSave.source = 0;
            voiceClockSave.function = 1;

        } else {//修改
            voiceClockSave.type = 1;
            voiceClockSave.id = mShowInfo.item.id;
            voiceClockSave.bell = mShowInfo.item.bell;
            voiceClockSave.source = mShowInfo.item.source;
            voiceClockSave.function = mShowInfo.item.function;
        }

        return voiceClockSave;
    }


}
