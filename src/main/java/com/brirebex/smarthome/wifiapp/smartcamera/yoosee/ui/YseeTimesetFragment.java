/*
 * Shows a camera's time and time-zone settings and lets the user pick a zone from a dialog or a
 * date and time from a picker, then sends the choice through P2PHandler. Device replies come back
 * as YooseeSetBean results through CameraCommandDispatcher to onCameraEvent. Only then does it
 * commit the pending zone index or time text, so the screen shows what the device confirmed. Zone
 * names come from a JSON asset list whose positions line up with zoneCodes. Listeners and
 * subscriptions set up in onCreate are released in onDestroy.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.annotations.SerializedName;
import com.p2p.core.P2PHandler;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.util.AssetJsonLoader;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DateUtil;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraAction;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class YseeTimesetFragment extends BaseFragment {

    /* package */ String devUid, devPassword;

    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.timeZoneTv)
    TextView timeZoneTv;
    @BindView(R.id.timeZoneLL)
    LinearLayout timeZoneLL;
    @BindView(R.id.headerImgV)
    ImageView headerImgV;
    @BindView(R.id.devIdTv)
    TextView devIdTv;

    /**
     * onCreate reads the camera model back from these arguments, so the fragment must be made
     * through this method, or getArguments returns null there.
     */
    public static YseeTimesetFragment newInstance(CameraModel cameraModel) {
        Bundle args = new Bundle();
        args.putParcelable("cameraModel", cameraModel);
        YseeTimesetFragment fragment = new YseeTimesetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private CameraModel cameraModel;

    /**
     * Time string already sent to the device but not yet confirmed; showSetTimeSuccess moves it
     * into deviceTime and clears it.
     */
    private String pendingTime;
    /* package */ String deviceTime;
    private YooseeCameraInfo deviceInfo;

    /* package */ List<TimeZoneItem> timeZones;
    /* package */ int selectedIndex = 0, pendingIndex = -1;
    /* package */ int[] zoneCodes = {
            0,1,2,3,4,5,6,7,29,8,9,10,11,12,13,
            14,25,15,26,16,24,17,27,18,19,20,28,21,22,23};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // refreshTimeZoneText checks timeZoneTv for null, so this callback does no harm if it runs
        // before the views are bound.
        AssetJsonLoader.loadList("app/yoosee_zonset.json", TimeZoneItem.class, this::onZoneListLoaded);
        cameraModel = getArguments().getParcelable("cameraModel");
        devUid = cameraModel.getDevUid();
        devPassword = P2PHandler.getInstance().EntryPassword(cameraModel.getViewPwdWithDef());

        cameraHelper = CameraCommandDispatcher.getInstance(cameraModel);
        deviceInfo = YooseeCameraInfo.getInstance(cameraModel.getDevUid());
        p2pHandler = P2PHandler.getInstance();
        // Each intent from the presenter is moved onto the main thread by applySchedulers and
        // handed to the dispatcher together with the visibilityState guard.
        eventSubscription = YooseePresenter.getInstance().subscribeIntents(YseeTimesetFragment::applySchedulers,
                this::handleIntent);

        selectedIndex = indexOfTimeZone(deviceInfo.timeZone);

        cameraEventHandler = this::onCameraEvent;
        cameraHelper.addResultListener(cameraEventHandler);
    }

    private void onZoneListLoaded(List<TimeZoneItem> zones) {
        timeZones = zones;
        refreshTimeZoneText();
    }

    private void handleIntent(Intent intent) {
        cameraHelper.dispatchIntent(intent, visibilityState);
    }

    private static Observable applySchedulers(Observable observable) {
        return observable.compose(DelayedTasks.ioToMainTransformer());
    }

    /* package */ Subscription eventSubscription;

    /* 打开此Fragment时刷新时间 */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, it rereads the time cached in deviceInfo. The hint
        // can arrive before the views are bound, hence the null check on timeTv.
        if (isVisibleToUser) {
            refreshTimeZoneText();
            if (deviceInfo != null) {
                deviceTime = deviceInfo.deviceTime;
                if (timeTv != null) {
                    timeTv.setText(deviceTime);
                }
            }
        }
    }

    /* package */ Action1<YooseeSetBean> cameraEventHandler;
    private CameraCommandDispatcher cameraHelper;

    private void onCameraEvent(YooseeSetBean bean) {
        if (bean == null) return;
        // The payload is the device's zone code as an Integer, turned back into a list position.
        // The open dialog is redrawn so its check mark moves.
        if (bean.matchesType("vRetGetTimeZone")) {
            selectedIndex = indexOfTimeZone((Integer) bean.data);
            if (zoneDialog != null && zoneDialog.isShowing()) {
                adapter.notifyDataSetChanged();
            }
            refreshTimeZoneText();
        } else if (bean.matchesType("vRetSetTimeZone")) {
            // The set-zone reply's data is not read; the pending position is committed only if a
            // request was made from this screen.
            if (pendingIndex != -1) {
                selectedIndex = pendingIndex;
                pendingIndex = -1;
                refreshTimeZoneText();
            }
        } else if (bean.matchesType("vRetSetDeviceTimeResult")) {
            int result = (Integer) bean.data;
            // Only a result of 0 shows the success toast, after 500 ms and bound to the fragment's
            // destroy event.
            if (result == 0) {
                DelayedTasks.runDelayedOnMain(500L, this::showSetTimeSuccess,
                        bindUntilDestoryEvent());
            }
        }
    }

    private void showSetTimeSuccess() {
        showShortToast("设置时间成功");
        /* 设置成功后同步为设置的时间 */
        if (!TextUtils.isEmpty(pendingTime)) {
            deviceTime = pendingTime;
            timeTv.setText(deviceTime);
            pendingTime = null;
        }
    }

    private P2PHandler p2pHandler;

    private AlertDialog zoneDialog;

    /**
     * Lists timeZones for the zone dialog; items stays null until the dialog is first opened after
     * the asset list has loaded.
     */
    private final class TimeZoneAdapter extends BaseAdapter {

        List<TimeZoneItem> items;

        @Override
        public final Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public final int getCount() {
            return items != null ? items.size() : 0;
        }

        public final TimeZoneItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_simplechoice_material, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(android.R.id.text1);
            TimeZoneItem item = getItemAt(position);
            if (title != null) {
                // The check mark follows selectedIndex, not pendingIndex, so after a pick it stays
                // on the confirmed zone until the device replies.
                if (title instanceof CheckedTextView) {
                    ((CheckedTextView) title).setChecked(selectedIndex == position);
                }
                title.setText(item.utcType + "\t\t" + item.zoneName);
            }
            return convertView;
        }
    }

    /* package */ TimeZoneAdapter adapter;
    @OnClick({R.id.timeZoneLL, R.id.timeTv})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.timeZoneLL:
                // The dialog and adapter are built once and reused. The checked item given here is
                // selectedIndex at that moment, and later changes show through getView.
                if (zoneDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle("选择时区");
                    adapter = new TimeZoneAdapter();
                    zoneDialog = builder.setSingleChoiceItems(adapter, selectedIndex, this::onTimeZoneSelected).create();
                }
                // Fills the adapter on the first opening after the zone list has loaded; before
                // that, the dialog opens empty.
                if (timeZones != null && adapter.getCount() == 0) {
                    adapter.items = timeZones;
                }
                if (!zoneDialog.isShowing()) zoneDialog.show();
                break;
            case R.id.timeTv:
                /* 弹出时间选择对话框 */
                int[] dateArr = DateUtil.getDateFields();
                int[] timeArr = DateUtil.getTimeFields();
                cn.qqtheme.framework.picker.DateTimePicker picker = new cn.qqtheme.framework.picker.DateTimePicker(getActivity(), 0, 3);
                // The range runs from 1 January seven years before the first date field to 1
                // January 19 years after it (-7 + 26). The picker opens on the DateUtil values.
                picker.setDateRangeStart(dateArr[0] - 7, 1, 1);
                picker.setDateRangeEnd(dateArr[0] - 7 + 26, 1, 1);
                picker.setOnDateTimePickListener((cn.qqtheme.framework.picker.DateTimePicker.OnYearMonthDayTimePickListener) this::setDeviceTime);
                picker.setCanceledOnTouchOutside(true);
                picker.setSelectedItem(dateArr[0], dateArr[1], dateArr[2], timeArr[0], timeArr[1]);
                if (!picker.isShowing()) {
                    picker.show();
                }
                break;
        }
    }

    private void setDeviceTime(String year, String month, String day, String hour, String minute) {
        // Builds "year-month-day hour:minute" from the picker strings as given, keeps it as
        // pendingTime and sends it. The display changes only when vRetSetDeviceTimeResult reports
        // 0.
        pendingTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
        p2pHandler.setDeviceTime(devUid, devPassword, pendingTime);
    }

    /* package */ int indexOfTimeZone(int timeZone) {
        int idx = 0;
        for (int code : zoneCodes) {
            if (code == timeZone) {
                break;
            }
            idx++;
        }
        return idx;
    }

    private void onTimeZoneSelected(DialogInterface dialogInterface, int position) {
        try {
            // Picking the already selected zone sends nothing. The finally block still dismisses
            // the dialog on that early return and on any exception.
            if (selectedIndex == position) {
                return;
            }
            pendingIndex = position;
            adapter.notifyDataSetChanged();
            TimeZoneItem item = adapter.getItemAt(position);
            if (item != null) {
                int zoneCode = zoneCodes[pendingIndex];
                P2PHandler.getInstance().setTimeZone(devUid, devPassword, zoneCode);
            }
        } finally {
            zoneDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ysee_timeset, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /** 查询头部图片 */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        YooseeCameraAction.getInstance(cameraModel)
                .getScreenshotObservable()
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(this::showHeaderImage, Throwable::printStackTrace);
        devIdTv.setText(String.valueOf("设备ID:" + "\t" + devUid));

        // 查询时区
        P2PHandler.getInstance().getNpcSettings(devUid, devPassword);
        // deviceTime may already have been set by setUserVisibleHint before the views existed, so
        // it is shown here once they are bound.
        if (!TextUtils.isEmpty(deviceTime)) {
            timeTv.setText(deviceTime);
        }
        refreshTimeZoneText();
    }

    private void showHeaderImage(File file) {
        // The file can arrive after the fragment is detached, so the image is loaded only while
        // the view exists and the fragment is added.
        if (headerImgV != null && isAdded()) {
            Glide.with(this)
                    .fromFile()
                    .load(file)
                    .into(headerImgV);
        }
    }

    private void refreshTimeZoneText() {
        if (CollectionUtils.isNotEmpty(timeZones) && selectedIndex >= 0 && timeZoneTv != null) {
            timeZoneTv.setText(timeZones.get(selectedIndex).utcType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the intent stream and detaches the camera listener so that results stop
        // reaching this fragment.
        DelayedTasks.unsubscribe(eventSubscription);
        visibilityState = null;
        if (cameraHelper != null) {
            cameraHelper.removeResultListener(cameraEventHandler);
        }
    }

    /* package */ CameraCommandDispatcher.CommandGuard visibilityState = new CameraCommandDispatcher.CommandGuard() {
        @Override
        public final boolean isValid() {
            return YseeTimesetFragment.this.isOnResume || YseeTimesetFragment.this.isVisible();
        }

        @Override
        public final boolean isCancelled() {
            return YseeTimesetFragment.this.isOnPause || !YseeTimesetFragment.this.isVisible();
        }
    };

    /**
     * Gson fills these fields from each object's utc_type and zonename keys in the asset list.
     */
    private class TimeZoneItem {
        @SerializedName("utc_type")
        String utcType;
        @SerializedName("zonename")
        String zoneName;
    }
}
