/*
 * Shows or edits the terms for sharing one device: a date range, a daily time window, a weekday
 * repeat mask and, for four device types, a set of per-feature permission flags. onCreate fills
 * these fields from a share bean passed in the intent. Without a bean it uses defaults: today in
 * the Asia/Shanghai zone up to 2999-12-31, and the whole day. It then picks the permission keys by
 * device type and binds them to a checkbox list. The date, time and repeat rows open pickers only
 * in config mode, and their callbacks and an RxBus week event update the fields and labels. In
 * config mode, pressing Back posts the assembled bean on RxBus through a delayed task.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.DeviceShareRequest;
import com.brirebex.smarthome.base.event.DevShareListBeanEvent;
import com.brirebex.smarthome.base.event.SelectWeekIntEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DateUtil;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.WeekHelper;
import com.brirebex.smarthome.wifiapp.share.config.ShareControlConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

/**
 * 设置分享权限
 */
public class AddSharePermissConfigActivity extends BaseActivity {

    /**
     * Value of the "uuid" extra, used both for UUIDA.getUUIDA and for the device lookup through
     * getDeviceByMac.
     */
    private String deviceUuid;

    @BindView(R.id.devPermissConfTitle)
    TextView devPermissConfTitle;
    /**
     * Display label for each permission key, used as the text of each row.
     */
    ArrayMap<String, String> permissionTitles;
    /**
     * Maps a permission key to "1" (checked) or "0". bindPermissionItem reads it, onItemChecked
     * writes it and submitShare serializes it to JSON. It is null until it is loaded from the bean
     * or seeded from defaults for a supported type.
     */
    ArrayMap<String, String> accessPermission;
    /**
     * Its items are permission keys, not labels.
     */
    RecyclerAdapter<String> adapter;

    private DeviceUUIDInfo deviceInfo;
    private UUIDA uuida;

    /**
     * Dates are held as yyyy-MM-dd strings; the times below are held as the text shown in the time
     * row, e.g. "00:00:00".
     */
    private String dateBegin;
    private String dateEnd;
    private String beginTime;
    private String endTime;

    /**
     * Opens in display mode, where the rows ignore clicks and the checkboxes are disabled. The
     * bean is wrapped in ShareBeanInfoParcel so it can travel as a Parcelable extra; with a null
     * bean the screen starts from defaults.
     */
    public static void launchShareActivity(Context context, String deviceUuid,
            DeviceShareRequest.InShareListBean bean, boolean addNew) {
        Intent intent = new Intent(context, AddSharePermissConfigActivity.class);
        intent.putExtra("uuid", deviceUuid);
        intent.putExtra("configmode", false);
        if (bean != null) intent.putExtra("SHARE_BEAN", new ShareBeanInfoParcel(bean));
        context.startActivity(intent);
    }

    /**
     * Same extras as launchShareActivity, but with configmode true, so the rows are editable and
     * Back submits the share.
     */
    public static void launchConfigActivity(Context context, String deviceUuid,
            DeviceShareRequest.InShareListBean bean) {
        Intent intent = new Intent(context, AddSharePermissConfigActivity.class);
        intent.putExtra("uuid", deviceUuid);
        intent.putExtra("configmode", true);
        if (bean != null) intent.putExtra("SHARE_BEAN", new ShareBeanInfoParcel(bean));
        context.startActivity(intent);
    }

    /**
     * 是否配置权限模式，否则为显示模式
     */
    boolean configMode = false;

    /**
     * Set in onCreate only for ATARW4A1 to ATARW4A4 devices. Otherwise the permission list is
     * hidden and submitShare leaves access_permission as it was.
     */
    boolean permissionSupported = false;//权限配置可用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_share_permissconfig);

        Intent intent = getIntent();
        deviceUuid = intent.getStringExtra("uuid");
        // Must be resolved before the key selection below, which branches on this value.
        uuida = UUIDA.getUUIDA(deviceUuid);
        // Falls back to the field's initial false when the extra is absent.
        configMode = intent.getBooleanExtra("configmode", configMode);
        // The extra holds a ShareBeanInfoParcel, a subclass of InShareListBean, so the cast holds.
        shareBean = (DeviceShareRequest.InShareListBean) intent.getParcelableExtra("SHARE_BEAN");

        deviceInfo = baseAppDevicesInterface().getDeviceByMac(deviceUuid);

        // Binding must come before the text is set below, because the bound views are null until
        // this call.
        ButterKnife.bind(this);

        if (shareBean == null) {
            ZonedDateTime.now(ZoneId.of("Asia/Shanghai"));
            ZonedDateTime d = ZonedDateTime.now(ZoneId.of("Asia/Shanghai"));
            int year = d.getYear();
            int month = d.getMonthValue();
            int day = d.getDayOfMonth();
            // Zero-padded yyyy-MM-dd, e.g. month 3 and day 5 give "...-03-05", the format
            // weekdaysBetween parses.
            String begin = year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day);
            d.plusDays(1L);
            shareDateTv.setText(begin + "到" + "2999-12-31");
            shareTimeTv.setText("00:00:00到23:59:59");

            //分隔日期
            String strDates = shareDateTv.getText().toString();
            // The date text is split on "到", so "today到2999-12-31" gives dateBegin as today's date
            // and dateEnd as "2999-12-31".
            String[] split = splitDateRange(strDates);
            dateBegin = split[0];//开始日期
            dateEnd = split[1];//结束日期
            //分隔时间
            String strTimes = shareTimeTv.getText().toString();
            String[] timeSplit = splitDateRange(strTimes);
            beginTime = timeSplit[0];//开始时间
            endTime = timeSplit[1];//结束时间

            // Weekday mask derived from the range; the label uses it while weekValid stays -1.
            weekFromDates = weekdaysBetween(dateBegin, dateEnd);
        } else {
            // With an existing bean, its weekvalid becomes the explicit weekValid, so the label
            // shows the stored mask rather than the derived one.
            dateBegin = shareBean.datebegin;
            dateEnd = shareBean.dateend;
            beginTime = shareBean.timebegin;
            endTime = shareBean.timeend;
            shareDateTv.setText(dateBegin + "到" + dateEnd);
            shareTimeTv.setText(beginTime + "到" + endTime);
            weekValid = shareBean.weekvalid;
            weekFromDates = weekdaysBetween(dateBegin, dateEnd);
            // access_permission holds a JSON object string. When it is empty, accessPermission
            // stays null so that the defaults below can fill it.
            if (!TextUtils.isEmpty(shareBean.access_permission)) {
                ArrayMap<String, String> arrayMap = GsonUtils
                        .fromJson(shareBean.access_permission, ArrayMap.class);
                this.accessPermission = arrayMap;
            }
        }

        // -1 means no explicit repeat has been chosen, so the mask derived from the dates is shown
        // instead.
        if (weekValid != -1) {
            if (weekValid == 127) {//127 表示每天
                repeatDescTv.setText("每天");
            } else {
                // formatWeekNames turns the mask into the weekday names shown in the repeat row.
                repeatDescTv.setText(WeekHelper.formatWeekNames(weekValid));
            }
        } else {
            if (weekFromDates == 127) {//127 表示每天
                repeatDescTv.setText("每天");
            } else {
                repeatDescTv.setText(WeekHelper.formatWeekNames(weekFromDates));
            }
        }

        ShareControlConfig controlConfig = ShareControlConfig.getInstance();
        permissionTitles = controlConfig.getLabels();
        // Each branch chooses which permission keys are shown and, when the bean carried none,
        // seeds accessPermission with defaults. For any other device type, keys stays null and
        // nothing is seeded.
        ArrayList<String> keys = null;
        if (uuida == UUIDA.ATARW4A1) {
            keys = controlConfig.getEnabledKeys();
            // wifi_control_enable and passwd_control_enable are dropped only from the displayed
            // keys; accessPermission still receives every entry from getPermissions.
            keys.remove("wifi_control_enable");
            keys.remove("passwd_control_enable");
            if (CollectionUtils.isEmpty(accessPermission)) {
                ArrayMap<String, String> permissions = controlConfig.getPermissions();
                accessPermission = new ArrayMap<>();
                // Entries are copied into a new map, so toggling checkboxes changes only this
                // copy.
                accessPermission.putAll((java.util.Map<String, String>) permissions);
            }
        } else if (uuida == UUIDA.ATARW4A2 || uuida == UUIDA.ATARW4A3) {
            // Defaults are seeded from getRecordPermissions before the fixed key list is built, so
            // the seeded entries do not depend on which keys are shown.
            if (CollectionUtils.isEmpty(accessPermission)) {
                ArrayMap<String, String> recordPermissions = controlConfig.getRecordPermissions();
                accessPermission = new ArrayMap<>();
                accessPermission.putAll((java.util.Map<String, String>) recordPermissions);
            }
            keys = new ArrayList<>();
            keys.addAll(Arrays.asList(
                    "playback_control_enable",
                    "alarm_control_enable",
                    "ptz_control_enable",
                    "monitor_control_enable",
                    "snap_control_enable",
                    "record_control_enable",
                    "videoblind_control_enable",
                    "talk_control_enable"
            ));
            // ATARW4A2 shows six of the eight keys; ATARW4A3 shows all eight.
            if (uuida == UUIDA.ATARW4A2) {
                keys.remove("videoblind_control_enable");
                keys.remove("ptz_control_enable");
            }
        } else if (uuida == UUIDA.ATARW4A4) {
            keys = controlConfig.getEnabledKeys();
            keys.remove("wifi_control_enable");
            keys.remove("passwd_control_enable");
            keys.remove("envmodel_control_enable");
            keys.remove("videomodel_control_enable");
            if (CollectionUtils.isEmpty(accessPermission)) {
                ArrayMap<String, String> permissions = controlConfig.getPermissions();
                accessPermission = new ArrayMap<>();
                accessPermission.putAll((java.util.Map<String, String>) permissions);
            }
        }

        // Items may be null for other device types; each row is bound by bindPermissionItem.
        adapter = new RecyclerAdapter.Builder<String>()
                .setLayoutRes(R.layout.activity_addscene_fun_arry_item)
                .setPresenter(new AdapterPresenter<>())
                .setItems(keys)
                .setBinder(this::bindPermissionItem);

        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(
                new DividerDecoration.DividerDecorationBuilder(this)
                        .setColorProvider(AddSharePermissConfigActivity::getDividerColor)
                        .setHeightProvider(AddSharePermissConfigActivity::getDividerHeight)
                        .setMargins(0, 0,
                                BaseContext.getResources()
                                        .getDimensionPixelSize(
                                                R.dimen.activity_horizontal_margin), 0)
                        .build());

        // Support is judged from the device record's own type, not from the uuida value used
        // above.
        if (deviceInfo.uuidaInfo.uuida == UUIDA.ATARW4A1
                || deviceInfo.uuidaInfo.uuida == UUIDA.ATARW4A2
                || deviceInfo.uuidaInfo.uuida == UUIDA.ATARW4A3
                || deviceInfo.uuidaInfo.uuida == UUIDA.ATARW4A4) {
            permissionSupported = true;
        }

        if (!permissionSupported) {
            devPermissConfTitle.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        // Registration lets onEvent receive SelectWeekIntEvent; onDestroy unregisters.
        RxBusHelper.register(this);
    }

    private void bindPermissionItem(CommonViewHolder viewHolder, String item) {
        viewHolder.setText(R.id.textView, permissionTitles.get(item));
        // Checked only when the key maps to "1"; any other value, or a missing key, leaves the box
        // unchecked.
        boolean isSelect = TextUtils.equals("1", accessPermission.get(item));
        AppCompatCheckBox checkBox = viewHolder.findView(R.id.appCompatCheckBox);
        // The listener is attached before setChecked, so setting the initial state can fire
        // onItemChecked, which writes that same state back as "1" or "0".
        checkBox.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onItemChecked(viewHolder, buttonView, isChecked));
        viewHolder.setChecked(R.id.appCompatCheckBox, isSelect);
        // In display mode the state is shown but cannot be toggled.
        if (!configMode) {//显示模式
            checkBox.setEnabled(false);
        }
    }

    private void onItemChecked(CommonViewHolder viewHolder, CompoundButton buttonView,
            boolean isChecked) {
        // The key is looked up by the holder's current adapter position, so a recycled row updates
        // the right entry.
        int position = viewHolder.getAdapterPosition();
        String item = adapter.getItems().get(position);
        // Stored as "1" or "0", the form that bindPermissionItem reads back and submitShare
        // serializes.
        accessPermission.put(item, isChecked ? "1" : "0");
    }

    /**
     * Both arguments are ignored, so every divider gets the same color; the height provider below
     * likewise returns 2 for every position.
     */
    private static int getDividerColor(int position, RecyclerView parent) {
        return 0xFFE5E9E8;
    }

    private static int getDividerHeight(int position, RecyclerView parent) {
        return 2;
    }

    /**
     * 根据开始日期和结束日期计算出重复星期
     *
     * @param dateBegin 开始日期(yyyy-MM-dd)
     * @param dateEnd   截至日期(yyyy-MM-dd)
     * @return 重复星期计算结果
     */
    private static int weekdaysBetween(String dateBegin, String dateEnd) {
        // Returns the weekday mask covered by the date range. Both dates must be yyyy-MM-dd.
        return DateUtil.getWeekdayMask(DateUtil.parseLocalDate(dateBegin, "yyyy-MM-dd"),
                DateUtil.parseLocalDate(dateEnd, "yyyy-MM-dd"));
    }


    @BindView(R.id.shareDateTv)
    TextView shareDateTv;

    @BindView(R.id.shareDateFL)
    FrameLayout shareDateFL;

    @BindView(R.id.shareTimeTv)
    TextView shareTimeTv;

    @BindView(R.id.shareTimeFL)
    FrameLayout shareTimeFL;

    @BindView(R.id.repeatDescTv)
    TextView repeatDescTv;

    @BindView(R.id.repeatFL)
    FrameLayout repeatFL;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Each row does nothing outside config mode.
     */
    @OnClick({R.id.repeatFL, R.id.shareDateFL, R.id.shareTimeFL})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.repeatFL:
                if (!configMode) return;

                // The picker receives the mask derived from the dates and the current choice,
                // which defaults to that derived mask when no choice was made.
                if (weekValid == -1) weekValid = weekFromDates;
                AddRepeatWeekActivity.start(this, weekFromDates, weekValid);
                break;
            case R.id.shareDateFL://指定日期
                if (!configMode) return;

                String strDates = shareDateTv.getText().toString();
                String[] split = splitDateRange(strDates);
                String beginDate;
                String endDate;
                // When the text has no "到", the range falls back to today through the same day
                // number in the next month value.
                if (split == null) {
                    int[] dateFields = DateUtil.getDateFields();
                    beginDate =
                            dateFields[0] + "-" + padTwoDigits(dateFields[1]) + "-" + padTwoDigits(
                                    dateFields[2]);
                    endDate = dateFields[0] + "-" + padTwoDigits((dateFields[1] + 1)) + "-"
                            + padTwoDigits(dateFields[2]);
                } else {
                    beginDate = split[0];//开始日期
                    endDate = split[1];//结束日期
                }
                // The picker fragment is created once and reused, and later clicks only update its
                // dates. The callback is set again on each show.
                if (dateFragment == null) {
                    dateFragment = DoubleDateTimePicketFragment.newInstance(0, beginDate, endDate);
                } else {
                    dateFragment.updateDates(beginDate, endDate);
                }
                dateFragment.show(getSupportFragmentManager(), "periodDate");
                dateFragment.setSelectionCallback(this::updateDateRange);
                break;
            case R.id.shareTimeFL://指定时段
                if (!configMode) return;

                String strTimes = shareTimeTv.getText().toString();
                String[] timeSplit = splitDateRange(strTimes);
                String beginTime;
                String endTime;
                DateUtil.getTimeFields();
                // Text that cannot be split, or whose parts are shorter than HH:mm, falls back to
                // 08:30:00 through 18:30:59.
                if (timeSplit == null || timeSplit[0].length() < 5 || timeSplit[1].length() < 5) {
                    beginTime = "08:30:00";//开始时间
                    endTime = "18:30:59";//结束时间
                } else {
                    beginTime = timeSplit[0];//开始时间
                    endTime = timeSplit[1];//结束时间
                }
                // The picker works in HH:mm, so seconds are cut; for example "00:00:00" becomes
                // "00:00".
                String begin = beginTime.substring(0, 5);
                String end = endTime.substring(0, 5);
                if (timeFragment == null) {
                    timeFragment = DoubleDateTimePicketFragment.newInstance(1, begin, end);
                } else {
                    timeFragment.updateDates(begin, end);
                }
                timeFragment.show(getSupportFragmentManager(), "periodTime");
                timeFragment.setSelectionCallback(this::updateTimeRange);
                break;
        }
    }

    /**
     * Kept as fields so the same picker instances are reused across clicks.
     */
    DoubleDateTimePicketFragment dateFragment;
    DoubleDateTimePicketFragment timeFragment;

    /**
     * 更新日期范围
     *
     * @param beginKey 开始日期  格式： 2017-03-22
     * @param endKey   截至日期  格式： 2017-03-22
     */
    private void updateDateRange(String beginKey, String endKey) {
        dateBegin = beginKey;//开始日期
        dateEnd = endKey;//结束日期
        // The derived mask and label change here. A weekValid chosen earlier is cleared, so
        // submit uses the new derived mask.
        weekFromDates = weekdaysBetween(beginKey, endKey);
        weekValid = -1;
        shareDateTv.setText(beginKey + "到" + endKey);
        if (weekFromDates != 127) {
            repeatDescTv.setText(WeekHelper.formatWeekNames(weekFromDates));
        } else {
            repeatDescTv.setText("每天");
        }
    }

    /**
     * Only the times and their label change; the repeat mask depends on the dates alone.
     */
    private void updateTimeRange(String beginKey, String endKey) {
        beginTime = beginKey;//开始时间
        endTime = endKey;//结束时间
        shareTimeTv.setText(beginKey + "到" + endKey);
    }

    /**
     * Adds a leading zero below 10, so 7 gives "07" and 12 gives "12".
     */
    private static String padTwoDigits(int n) {
        if (n < 10) {
            return '0' + String.valueOf(n);
        }
        return String.valueOf(n);
    }

    /**
     * 字符串分隔成开始时间和结束时间
     *
     * @param strDates "开始时间到结束时间"
     */
    private static String[] splitDateRange(String strDates) {
        // Returns null for null input, for text of length 0 or 1, or for text without "到".
        // Otherwise String.split drops trailing empty parts, so "a到" gives a single element.
        if (strDates != null && strDates.length() > 1 && strDates.contains("到")) {
            return strDates.split("到");
        }
        return null;
    }

    /************************************** 重复周数start ***************************************/

    private int weekFromDates;//从开始日期和结束日期计算出星期
    /**
     * -1 means no explicit repeat; any other value is a weekday mask, where 127 means every day.
     */
    int weekValid = -1;//重复周天数

    /**
     * Delivered through RxBus after the registration in onCreate. An explicit choice overrides the
     * derived mask until updateDateRange clears it.
     */
    @Subscribe
    public void onEvent(SelectWeekIntEvent event) {
        if (event == null) return;

        weekValid = event.weekInt;
        if (weekValid != 127) {
            String weeks = WeekHelper.formatWeekNames(weekValid);
            repeatDescTv.setText(weeks);
        } else {
            repeatDescTv.setText("每天");
        }
    }

    /** 重复周数end *****************************/

    DeviceShareRequest.InShareListBean shareBean;//分享bean

    /**
     * 组装分享配置并通过事件发送
     */
    private void submitShare() {
        // Without both dates nothing is posted, and a toast asks for them.
        if (TextUtils.isEmpty(dateBegin) || TextUtils.isEmpty(dateEnd)) {
            showShortToast("请选择开始时间或者结束时间！");
            return;
        }
        // An existing bean is updated in place, so any fields not set below keep their values.
        if (shareBean == null) {
            shareBean = new DeviceShareRequest.InShareListBean();
        }
        shareBean.deviceid = deviceInfo.deviceInfo.deviceId();
        shareBean.datebegin = dateBegin;
        shareBean.dateend = dateEnd;
        shareBean.timebegin = beginTime;
        shareBean.timeend = endTime;
        // The stored mask is the explicit choice, or the mask derived from the dates when no
        // choice was made.
        if (weekValid == -1) {
            shareBean.weekvalid = weekFromDates;
        } else {
            shareBean.weekvalid = weekValid; //重复周天数
        }
        // For unsupported devices, access_permission keeps whatever the bean already held.
        if (permissionSupported && accessPermission != null) {
            shareBean.access_permission = GsonUtils.toJson(accessPermission);
        }
        shareBean.setType(2);
        // 设备分享数据
        DevShareListBeanEvent event = new DevShareListBeanEvent(deviceInfo.deviceInfo.uuid(),
                shareBean);
        // Subscribers receive the device uuid together with the bean.
        RxBus.get().post(event);//分享加入列表
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (configMode) {//配置权限
            // Submission goes through DelayedTasks rather than running inside onBackPressed after
            // the activity has begun finishing.
            DelayedTasks.runDelayed(20L, this::submitShare);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so week events stop reaching this screen once it
        // is destroyed.
        RxBusHelper.unregister(this);
    }

    /**
     * Parcelable wrapper that lets an InShareListBean travel as an intent extra. The reading
     * constructor and writeToParcel must keep the same field order: type, deviceid,
     * access_permission, timebegin, timeend, datebegin, dateend, weekvalid.
     */
    static class ShareBeanInfoParcel extends DeviceShareRequest.InShareListBean implements
                                                                                Parcelable {
        protected ShareBeanInfoParcel(Parcel in) {
            setType(in.readInt());
            deviceid = in.readString();
            access_permission = in.readString();
            timebegin = in.readString();
            timeend = in.readString();
            datebegin = in.readString();
            dateend = in.readString();
            weekvalid = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(getType());
            dest.writeString(deviceid);
            dest.writeString(access_permission);
            dest.writeString(timebegin);
            dest.writeString(timeend);
            dest.writeString(datebegin);
            dest.writeString(dateend);
            dest.writeInt(weekvalid);
        }

        public ShareBeanInfoParcel() {
        }

        /**
         * Copies from a plain bean every field that the parcel carries.
         */
        public ShareBeanInfoParcel(DeviceShareRequest.InShareListBean in) {
            setType(in.getType());
            deviceid = in.deviceid;
            access_permission = in.access_permission;
            timebegin = in.timebegin;
            timeend = in.timeend;
            datebegin = in.datebegin;
            dateend = in.dateend;
            weekvalid = in.weekvalid;
        }

        /**
         * Used by the platform to rebuild the bean when getParcelableExtra reads the extra.
         */
        public static final Creator<ShareBeanInfoParcel> CREATOR = new Creator<ShareBeanInfoParcel>() {
            @Override
            public ShareBeanInfoParcel createFromParcel(Parcel in) {
                return new ShareBeanInfoParcel(in);
            }

            @Override
            public ShareBeanInfoParcel[] newArray(int size) {
                return new ShareBeanInfoParcel[size];
            }
        };
    }
}
