/*
 * Screen for adding or editing one timed task of a device. onCreate reads the mode, the device
 * uuid and, in edit mode, a timer id from the intent extras, then loads the device, its stored
 * timer and the list of editable items from the device's uuida object; if any of these is missing,
 * the screen closes before any layout is set. StreamSetting rows pick a value from a Spinner, and
 * ScheduleTime rows set the time, the weekdays, an on/off switch and hold a save button. All rows
 * change the item objects in timerItems in place, and saveTimer sends that same list to the
 * server. Delete is offered only in edit mode, and a successful save or delete posts an RxBus
 * event and closes the screen.
 */
package com.brirebex.smarthome.wifiapp.deviceset;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeDelRequest;
import com.brirebex.smarthome.base.entity.http.DeviceTimeSaveRequest;
import com.brirebex.smarthome.base.event.DeviceSetTimerDeleteSuccessEvent;
import com.brirebex.smarthome.base.event.DeviceSetTimerSaveSuccessEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.device.binding.DeviceData;
import com.brirebex.smarthome.device.binding.ScheduleTime;
import com.brirebex.smarthome.device.binding.StreamSetting;
import com.brirebex.smarthome.device.uuida.DeviceUUIDAConstant;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceSetTimerActivity extends BaseActivity {

    /**
     * mode: 1:添加定时
     * 2:修改定时
     */
    int mode;
    /**
     * Taken from the "uuid" extra and used as the MAC key for the device lookup, for the UUIDA
     * lookup after a failed save, and in both success events.
     */
    String deviceUuid;
    DeviceUUIDInfo deviceUUIDInfo;
    /**
     * Set only in edit mode, so it stays 0 when adding; the same value goes into both the save
     * request and the delete request.
     */
    int timerId;
    /**
     * Null in add mode, and it is then passed as null to getDeviceSetTimerDetailItems.
     */
    DeviceData timerInfo;

    /**
     * The same list backs the adapter and the save request, so every edit made in a row reaches
     * the request without being copied back.
     */
    List<Object> timerItems;

    AdapterPresenter<Object> dataAdapter;
    /**
     * Package-private because StreamValueSelectedListener reads it to refresh a row after a
     * Spinner change.
     */
    MultiItemTypeAdapter<Object> recyclerAdapter;

    /**
     * At most one dialog is kept here; showLoading dismisses the current one before creating a new
     * one.
     */
    ProgressDialog progressDialog;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    // 周天的子view的id数组
    private int[] weekIconViewIds = {R.id.weekIv1, R.id.weekIv2, R.id.weekIv3, R.id.weekIv4, R.id.weekIv5, R.id.weekIv6, R.id.weekIv7};
    // 周天的打开图标数组
    private int[] weekOnIconIds = {R.drawable.deviceset_week_1, R.drawable.deviceset_week_2, R.drawable.deviceset_week_3, R.drawable.deviceset_week_4, R.drawable.deviceset_week_5, R.drawable.deviceset_week_6, R.drawable.deviceset_week_7};
    // 周天的关闭图标数组
    private int[] weekOffIconIds = {R.drawable.deviceset_week_1_un, R.drawable.deviceset_week_2_un, R.drawable.deviceset_week_3_un, R.drawable.deviceset_week_4_un, R.drawable.deviceset_week_5_un, R.drawable.deviceset_week_6_un, R.drawable.deviceset_week_7_un};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as failed and is cleared only after a complete device is found; each later check
        // that fails sets it again.
        boolean loadFailure = true;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Defaults to 1 when "type" is absent; any value other than 2 is treated as add.
                mode = extras.getInt("type", 1);
                if (extras.containsKey("uuid")) {
                    deviceUuid = extras.getString("uuid");
                    deviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(deviceUuid);

                    // The uuida is needed to build the items, and deviceInfo supplies the feedId
                    // that both save and delete send.
                    if (deviceUUIDInfo != null && deviceUUIDInfo.uuidaInfo != null && deviceUUIDInfo.uuidaInfo.uuida != null
                            && deviceUUIDInfo.deviceInfo != null) {
                        loadFailure = false;
                        if (2 == mode) {
                            if (extras.containsKey("deviceSetTimerId")) {
                                timerId = extras.getInt("deviceSetTimerId");
                                timerInfo = baseAppDevicesInterface().queryDeviceState(deviceUUIDInfo.deviceInfo.feedId(), timerId);

                                if(timerInfo == null){
                                    loadFailure = true;
                                }
                            } else {
                                loadFailure = true;
                            }
                        }

                        if(!loadFailure) {
                            // In add mode timerInfo is still null here, so the items come back
                            // without stored values.
                            timerItems = deviceUUIDInfo.uuidaInfo.uuida.getDeviceSetTimerDetailItems(timerInfo);
                            if (timerItems == null || timerItems.isEmpty()) {
                                loadFailure = true;
                            }
                        }
                    }
                }
            }
        }

        // The screen closes before setContentView, and the return skips the binding and adapter
        // setup below, which would need deviceUUIDInfo and timerItems.
        if (loadFailure) {
            finish();
            return;
        }


        setContentView(R.layout.activity_deviceset_timer);
        ButterKnife.bind(this);

        if (mode != 2) {
            setTitle(R.string.deviceset_add);
        } else {
            setTitle(R.string.deviceset_edit);
        }

        dataAdapter = new AdapterPresenter<>();

        recyclerAdapter = new MultiItemTypeAdapter.Builder<Object>()
                .setPresenter(dataAdapter)
                .setTypeSupport(new MultiItemTypeSupport<Object>() {

                    @Override
                    public int getLayoutId(int itemType) {
                        // The cases must match the numbers returned by getItemViewType. Items that
                        // are neither type get type 0, which has no layout here and returns -1.
                        switch (itemType) {
                            case 1:
                                return R.layout.deviceset_item_steamvalues;
                            case 2:
                                return R.layout.deviceset_item_time_week;
                        }
                        return -1;
                    }

                    @Override
                    public int getItemViewType(int position, Object o) {
                        if (o instanceof StreamSetting) {
                            return 1;
                        }
                        if (o instanceof ScheduleTime) {
                            return 2;
                        }
                        return 0;
                    }
                })
                .build((holder, o) -> {

                    bindViewHolder(holder, o);
                });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(recyclerAdapter);
        // A click on any part of a StreamSetting row opens its Spinner. Clicks on other rows are
        // ignored by openSpinner.
        recyclerAdapter.setOnItemClickListener((parent, view, o, position) -> {
            //处理item点击事件
            openSpinner(parent, view, o, position);
        });

        // Data is set last, after the layout manager and adapter are attached.
        dataAdapter.setData(timerItems);
    }

    private void openSpinner(ViewGroup parent, View view, Object o, Integer position) {
        if (o == null) return;

        if (o instanceof StreamSetting) {
            Spinner spinner = (Spinner) view.findViewById(R.id.valueSpinner);
            if(spinner != null) {
                spinner.performClick();
            }
        }
    }

    private void bindViewHolder(CommonViewHolder holder, Object o) {
        if (o == null) return;

        if (o instanceof StreamSetting) {
            StreamSetting streamSetting = (StreamSetting) o;
            int position = holder.getAdapterPosition();

            // The divider line is hidden while the setting is selected.
            holder.setVisible(R.id.lineView, !streamSetting.selected);
            // A setting counts as active once it has a non-empty value, which picks the name
            // color.
            boolean isActive = !TextUtils.isEmpty(streamSetting.streamValue);

            TextView nameTv = holder.findView(R.id.nameTv);
            nameTv.setText(streamSetting.streamName);
            nameTv.setTextColor(ContextCompat.getColor(this, isActive?R.color.deviceset_text_select:R.color.deviceset_text_unselect));

            Spinner spinner = holder.findView(R.id.valueSpinner);
            spinner.setAdapter(streamSetting.createAdapter(this));
            // Converts the stored value to a Spinner index and falls back to 0 when there is no
            // mode or converter. The same index goes to the listener, so the selection made during
            // binding does not ask for another rebind.
            int index = streamSetting.mode!=null && streamSetting.mode.valueToIndex!=null?streamSetting.mode.valueToIndex.call(streamSetting.streamValue):0;
            spinner.setOnItemSelectedListener(new StreamValueSelectedListener(this, streamSetting, index, position));
            spinner.setSelection(index);
            return;
        }


        if (o instanceof ScheduleTime) {
            ScheduleTime scheduleTime = (ScheduleTime) o;
            // The position is captured at bind time and used after the time is picked to refresh
            // only this row.
            int position = holder.getAdapterPosition();

            holder.findView(R.id.timeSetLayout).setOnClickListener((v) -> {
                //处理点击事件
                showTimePicker(scheduleTime, position, v);
            });

            TextView timeTv = holder.findView(R.id.timeTv);
            if (TextUtils.isEmpty(scheduleTime.timeText)) {
                timeTv.setText("未设置");
            } else {
                timeTv.setText(scheduleTime.timeText);
            }

            //处理星期的显示
            for (int i = 0; i < 7; i++) {
                int day = i + 1;
                ImageView weekIv = holder.findView(weekIconViewIds[i]);
                if (scheduleTime.isDayEnabled(day)) {
                    weekIv.setImageResource(weekOnIconIds[i]);
                } else {
                    weekIv.setImageResource(weekOffIconIds[i]);
                }
                weekIv.setOnClickListener((v) -> {
                    toggleWeekDay(scheduleTime, day, weekIv, v);
                });
            }
            //处理按键的事件
            ImageView useIv = holder.findView(R.id.useIv);
            useIv.setImageResource(scheduleTime.enabled ? R.drawable.deviceset_use_open : R.drawable.deviceset_use_close);
            useIv.setOnClickListener((v) -> {
                toggleUseSwitch(scheduleTime, useIv, v);
            });

            //保存事件
            View saveBtn = holder.findView(R.id.saveBtn);
            // The button saves the whole item list, not only this row.
            saveBtn.setOnClickListener((v) -> saveTimer(v));
        }
    }

    //启动定时选择
    private void showTimePicker(ScheduleTime scheduleTime, int position, View v) {

        // Opens a 24-hour picker at the stored hour and minute.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hourOfDay, minute) -> {

            onTimeSet(scheduleTime, position, view, hourOfDay, minute);

        }, scheduleTime.hour, scheduleTime.minute, true);
        timePickerDialog.show();
    }

    private void onTimeSet(ScheduleTime scheduleTime, int position, TimePicker view, int hourOfDay, int minute) {
        // After the time is stored, the row is rebound so that timeTv reads the item again.
        scheduleTime.setTime(hourOfDay, minute);

        if (recyclerAdapter != null) {
            recyclerAdapter.notifyItemChanged(position);
        }
    }

    //切换周天
    private void toggleWeekDay(ScheduleTime scheduleTime, int day, ImageView weekIv, View v) {
        // Flips the day's entry in the weekdays map and redraws only this icon, with no rebind.
        scheduleTime.weekdays.put(day, !scheduleTime.isDayEnabled(day));

        if (scheduleTime.isDayEnabled(day)) {
            weekIv.setImageResource(weekOnIconIds[day - 1]);
        } else {
            weekIv.setImageResource(weekOffIconIds[day - 1]);
        }
    }

    //切换开关
    private static void toggleUseSwitch(ScheduleTime scheduleTime, ImageView useIv, View v) {

        // Static because it changes only the item and its icon.
        scheduleTime.enabled = !scheduleTime.enabled;
        useIv.setImageResource(scheduleTime.enabled ? R.drawable.deviceset_use_open : R.drawable.deviceset_use_close);
    }

    //保存定时
    private void saveTimer(View v) {
        // A null request means the items could not form a request, and the user is asked to add at
        // least one task. The log runs before the null check.
        DeviceTimeSaveRequest deviceTimeSaveRequest = DeviceTimeSaveRequest.getDeviceTimeSaveRequest(timerId, deviceUUIDInfo.deviceInfo.feedId(), timerItems);
        Log.e("DeviceSetTimer", deviceTimeSaveRequest + "");
        if (deviceTimeSaveRequest == null) {
            showShortToast("参数不全，请至少添加一个任务！");
            return;
        }
        showLoading();

        // bindUntilEvent(DESTROY) stops the callbacks once the activity is destroyed, so
        // onSaveResponse never touches a finished screen.
        baseAppComponent().getRxGsonCachedApiService().deviceTimeSave(deviceTimeSaveRequest, appApplication().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(deviceSaveSceneResponse -> onSaveResponse(deviceSaveSceneResponse), throwable -> onSaveError(throwable))
        ;

    }


    private void onSaveResponse(BaseResponse baseResponse) {
        hideLoading();
        // On success, listeners are told which device changed and the screen closes.
        if (baseResponse.isSuccess()) {
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
            DeviceSetTimerSaveSuccessEvent event = new DeviceSetTimerSaveSuccessEvent(deviceUuid);
            RxBus.get().post(event);
            finish();
        } else {
            UUIDA uuida = UUIDA.getUUIDA(deviceUuid);
            // For devices whose sourceLinkType is Zigbee, a fixed failure message is shown ahead
            // of any server message.
            if (uuida != null && uuida.sourceLinkType == DeviceUUIDAConstant.SOURCE_LINKTYPE_ZIGBEE) {
                Toast.makeText(this, R.string.zigbee_save_failure, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(baseResponse.msg)) {
                Toast.makeText(this, R.string.save_failure, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, baseResponse.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Network or parse failures get the generic failure text.
     */
    private void onSaveError(Throwable throwable) {
        hideLoading();
        Toast.makeText(this, R.string.save_failure, Toast.LENGTH_SHORT).show();
    }

    //转圈显示
    private void showLoading() {
        // Hides any dialog still showing before its reference is replaced, so a second call leaves
        // no dialog that can no longer be dismissed.
        hideLoading();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog left open by a request that is still running.
        hideLoading();
        super.onDestroy();
    }


    //删除
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // In add mode the default menu is used, so the delete item only exists when editing.
        if (mode != 2) {
            //添加
            return super.onCreateOptionsMenu(menu);
        }

        //修改
        getMenuInflater().inflate(R.menu.deviceset_timer_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {

            // Delete is reachable only in edit mode, where timerId came from the extras.
            DeviceTimeDelRequest request = new DeviceTimeDelRequest(deviceUUIDInfo.deviceInfo.feedId(), timerId);
            Log.e("DeviceSetTimer", "onMenuDelete request:" + request);
            showLoading();

            baseAppComponent().getRxGsonCachedApiService().deviceTimeDel(appApplication().getToken(), request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(deviceClearSceneResponse -> onDeleteResponse(deviceClearSceneResponse), throwable -> onDeleteError(throwable))
            ;
        }
        // The superclass runs for every item, including delete.
        return super.onOptionsItemSelected(item);
    }

    private void onDeleteResponse(BaseResponse baseResponse) {
        hideLoading();
        if (baseResponse.isSuccess()) {
            Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
            // timerInfo cannot be null here, because delete exists only in edit mode and onCreate
            // finishes when an edit-mode timer is not found.
            DeviceSetTimerDeleteSuccessEvent event = new DeviceSetTimerDeleteSuccessEvent(deviceUuid, timerInfo.id());
            RxBus.get().post(event);
            finish();
        } else {
            if (TextUtils.isEmpty(baseResponse.msg)) {
                Toast.makeText(this, R.string.delete_failure, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, baseResponse.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onDeleteError(Throwable throwable) {
        hideLoading();
        Toast.makeText(this, R.string.delete_failure, Toast.LENGTH_SHORT).show();
    }
}
