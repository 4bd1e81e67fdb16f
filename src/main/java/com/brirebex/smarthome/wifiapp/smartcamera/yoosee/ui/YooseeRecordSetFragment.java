/*
 * Shows and changes a camera's recording settings: record type, remote recording switch,
 * timed-record period, and SD card formatting with capacity. Starting values come from the cached
 * YooseeCameraInfo, and changes are sent through P2PHandler. Replies arrive through the camera's
 * command dispatcher in onRecordEvent, which moves the views only when the device confirms.
 * onCreate needs the camera model argument, the views exist after onCreateView, and
 * onActivityCreated wires the type selectors and fills the screen. Formatting shows a progress
 * dialog that the format reply or a 15-second timeout closes.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.p2p.core.P2PHandler;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraAction;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class YooseeRecordSetFragment extends BaseFragment {

    @BindView(R.id.manRecordSwitch)
    SwitchCompat manRecordSwitch;
    @BindView(R.id.manRecordCheckTv)
    CheckedTextView manRecordCheckTv;
    @BindView(R.id.alarmRecordCheckTv)
    CheckedTextView alarmRecordCheckTv;
    @BindView(R.id.timeRecordCheckTv)
    CheckedTextView timeRecordCheckTv;

    @BindView(R.id.timeRecordTimesetTv)
    TextView timeRecordTimesetTv;
    @BindView(R.id.formatSdRootLL)
    LinearLayout formatSdRootLL;
    @BindView(R.id.formatSdLL)
    LinearLayout formatSdLL;
    @BindView(R.id.totalCapacityTv)
    TextView totalCapacityTv;
    @BindView(R.id.remainCapacityTv)
    TextView remainCapacityTv;

    /**
     * Created on the first format and reused; it is dismissed by the format reply, the timeout or
     * onDestroy.
     */
    ProgressDialog progressDialog;
    YooseeSelTimePeriodFragment timePeriodFragment;
    Subscription timeoutSubscription;

    private P2PHandler p2pHandler;
    private CameraCommandDispatcher recordDispatcher;
    /**
     * Type selectors in index order, so positions 0, 1 and 2 match record types 0, 1 and 2.
     */
    private CheckedTextView[] rb;
    private String timePeriod;
    private CameraModel cameraModel;
    private String uuid;
    private String password;

    private YooseeCameraInfo cameraInfo;
    /**
     * recordType is the type the device has confirmed; pendingRecordType is the last one requested
     * and takes effect only when the set reply reports 0.
     */
    private int recordType = 0;
    private int pendingRecordType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // No null check follows, so a missing camera model throws on getDevUid.
        cameraModel = args.getParcelable("cameraModel");

        p2pHandler = P2PHandler.getInstance();
        recordDispatcher = CameraCommandDispatcher.getInstance(cameraModel);
        // Per-device cached info that supplies the starting values and the SD card status.
        cameraInfo = YooseeCameraInfo.getInstance(cameraModel.getDevUid());

        uuid = cameraModel.getDevUid();
        password = p2pHandler.EntryPassword(cameraModel.getViewPwdWithDef());

        YooseePresenter.getInstance()
            .subscribeIntents(observable -> this.composeWithLifecycle(observable),
                intent -> this.dispatchIntent(intent));

        // Kept in a field so onDestroy can remove the same instance from the dispatcher.
        listener = this::onRecordEvent;
        recordDispatcher.addResultListener(listener);
    }

    private Observable composeWithLifecycle(Observable observable) {
        return observable.compose(bindUntilDestoryEvent())
            .compose(DelayedTasks.ioToMainTransformer());
    }

    CameraCommandDispatcher.CommandGuard callback = new CameraCommandDispatcher.CommandGuard() {
        @Override
        public boolean isValid() {
            return isOnResume;
        }

        @Override
        public boolean isCancelled() {
            return isOnPause;
        }
    };

    private void dispatchIntent(Intent intent) {
        recordDispatcher.dispatchIntent(intent, callback);
    }

    private Action1<YooseeSetBean> listener;
    private void onRecordEvent(YooseeSetBean result) {
        if (result == null) return;
        if (result.matchesType("vRetGetRecordTypeResult")) {
            // The get reply carries the device's current type and replaces the local one.
            recordType = (Integer) result.data;
            updateRecordTypeViews(recordType);
        } else if (result.matchesType("vRetGetSdCard")) {
            // An SD card report shows the format rows again and refreshes capacity from the cache.
            setFormatSdVisible(true);
            refreshCapacity();
        } else if (result.matchesType("vRetSetRecordTypeResult")) {
            Integer value = (Integer) result.data;
            // A result of 0 applies the pending type; any other result leaves the selectors on the
            // confirmed type.
            if (value == 0) {
                if (pendingRecordType >= 0 && pendingRecordType <= 2) {
                    recordType = pendingRecordType;
                    updateRecordTypeViews(recordType);
                }
            }
        } else if (result.matchesType("vRetSetRecordPlanTimeResult")) {
            // Zero means the plan time was set; any other value is reported as a failure.
            int setTimeResult = (Integer) result.data;
            if (setTimeResult != 0) {
                showShortToast("设置录像定时时间失败");
            } else {
                showShortToast("设置录像定时时间成功");
            }
        } else if (result.matchesType("vRetSdFormat")) {
            Integer value = (Integer) result.data;
            // The format reply ends the wait: the message is shown, the dialog closed and the
            // 15-second timeout cancelled.
            showShortToast(SdCardStatus.getStatusMessage(value));

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            DelayedTasks.unsubscribe(timeoutSubscription);
        } else if (result.matchesType("vRetGetRemoteRecordResult")) {
            Integer value = (Integer) result.data;
            // Only 1 counts as remote recording on; showing the report sends no command.
            manRecordSwitch.setOnCheckedChangeListener(null);
            if (value != 1) {
                manRecordSwitch.setChecked(false);
            } else {
                manRecordSwitch.setChecked(true);
            }
            manRecordSwitch.setOnCheckedChangeListener(this::onRemoteRecordChanged);
        } else if (result.matchesType("vRetSetRemoteRecordResult")) {
            int setTimeResult = (Integer) result.data;
            Log.d("flag--", "onCreate(" +
                "YooseeRecordSetFragment.java:187)"
                + "-->>" + " vRetSetRemoteRecordResult \t result=" + setTimeResult);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_yoosee_recordset,parent,false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because the views are bound only in onCreateView.
        rb = new CheckedTextView[] {
                manRecordCheckTv,
                alarmRecordCheckTv,
                timeRecordCheckTv
        };
        View.OnClickListener recordTypeListener = this::onRecordTypeClick;
        manRecordCheckTv.setOnClickListener(recordTypeListener);
        alarmRecordCheckTv.setOnClickListener(recordTypeListener);
        timeRecordCheckTv.setOnClickListener(recordTypeListener);

        // The screen starts from cached values, which later replies overwrite.
        recordType = cameraInfo.recordType;
        timePeriod = cameraInfo.recordPlanTime;

        updateRecordTypeViews(recordType);

        refreshCapacity();

        if (!TextUtils.isEmpty(timePeriod)) {
            timeRecordTimesetTv.setText(timePeriod);
        }

        // The cached remote-record state is shown only for type 0; the listener is attached
        // afterwards, so this initial setChecked sends nothing.
        if (recordType == 0) {
            int switchOn = cameraInfo.remoteRecord;
            manRecordSwitch.setChecked(switchOn == 1);
        }
        manRecordSwitch.setOnCheckedChangeListener(this::onRemoteRecordChanged);
    }

    /**
     * 录像类型
     */
    private void onRecordTypeClick(View view) {
        // A click on any other view sends type 0. The selectors do not change here; they move only
        // when the device confirms.
        pendingRecordType = 0;
        if (view == manRecordCheckTv) {
            pendingRecordType = 0;
        } else if (view == alarmRecordCheckTv) {
            pendingRecordType = 1;
        } else if (view == timeRecordCheckTv) {
            pendingRecordType = 2;
        }
        p2pHandler.setRecordType(uuid, password, pendingRecordType);
    }

    private void onRemoteRecordChanged(CompoundButton buttonView, boolean isOn) {
        // Sends 1 for on and 0 for off.
        p2pHandler.setRemoteRecord(uuid, password, isOn ? 1 : 0);
    }

    @OnClick({R.id.timeRecordTimesetTv, R.id.formatSdLL})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.timeRecordTimesetTv:
                // The period picker opens only for timed recording, type 2; it is built once with
                // the period known then, and reused after that.
                if (recordType == 2) {
                    if (timePeriodFragment == null) {
                        timePeriodFragment = YooseeSelTimePeriodFragment.newInstance(timePeriod);
                        timePeriodFragment.setPeriodCallback(this::setTimePeriod);
                    }
                    timePeriodFragment.show(getFragmentManager(), "ysee_timeperoid_set");
                }
                break;
            case R.id.formatSdLL:
                // Without a cached SD card status, the click does nothing.
                if (cameraInfo.sdCardStatus != null) {
                    // The card's id is read when the dialog opens and is sent as the format
                    // id.
                    final int sdid = cameraInfo.sdCardStatus.cardId;
                    new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.warning_format_sd_msg)
                        .setPositiveButton(R.string.ok, (dialog, which) -> this.onFormatConfirmed(sdid, dialog, which))
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
                }
                break;
        }
    }

    private void onFormatConfirmed(int sdid, DialogInterface dialog, int which) {
        // Sends the format, then hides the format rows until an SD card report shows them again,
        // and asks for capacity.
        p2pHandler.setSdFormat(uuid, password, sdid);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("格式化中....");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        setFormatSdVisible(false);
        final YooseeCameraAction cameraAction = YooseeCameraAction.getInstance(cameraModel);
        if (cameraAction != null) {
            cameraAction.queryStorageCapacity(uuid, password);
        }

        // Replaces any earlier timer; after 15 seconds without a format reply, onFormatTimeout
        // runs on the main thread.
        DelayedTasks.unsubscribe(timeoutSubscription);
        timeoutSubscription = Observable
                .just((Object) null)
                .delay(15, TimeUnit.SECONDS)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(this::onFormatTimeout, Throwable::printStackTrace);
    }

    private void onFormatTimeout(Object result) {
        // Reports the status message for code 81 and closes the dialog if it is showing.
        showShortToast(SdCardStatus.getStatusMessage(81));
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setFormatSdVisible(boolean visible) {
        int count = formatSdRootLL.getChildCount();
        // Only children from index 2 on change, and the first two stay as they are; with 5
        // children, children 2, 3 and 4 switch.
        if (count > 2) {
            for (int i = 2; i < count; i++) {
                View item = formatSdRootLL.getChildAt(i);
                item.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void updateRecordTypeViews(int recordType) {
        int checkedId = 0;
        // Values other than 0, 1 and 2 fall back to the first selector.
        switch (recordType) {
            case 0:
                checkedId = 0;
                break;
            case 1:
                checkedId = 1;
                break;
            case 2:
                checkedId = 2;
                break;
        }

        // Returns while the selectors do not exist yet, as when a reply arrives before
        // onActivityCreated.
        if (rb == null || rb.length == 0) return;
        for (int i = 0; i < rb.length; i++) {
            if (i != checkedId) {
                rb[i].setChecked(false);
            } else {
                rb[i].setChecked(true);
            }
        }
        // The remote-record switch is usable only with type 0.
        if (checkedId == 0) {
            manRecordSwitch.setEnabled(true);
        } else {
            manRecordSwitch.setEnabled(false);
        }
    }

    private void setTimePeriod(String period) {
        timePeriod = period;
        timeRecordTimesetTv.setText(period);
        // timePeriodFragment is set here, because this callback is registered only on it.
        timePeriodFragment.dismiss();

        // The period is always saved and shown locally, but it is sent only while timed recording
        // is the type.
        if (recordType == 2) {
            p2pHandler.setRecordPlanTime(uuid, password, period);
        }
    }

    private void refreshCapacity() {
        SdCardStatus sdcaptex = cameraInfo.sdCardStatus;
        // Returns when there is no SD status or the views are not bound yet, which covers calls
        // from setUserVisibleHint before onCreateView.
        if (cameraInfo.sdCardStatus == null || totalCapacityTv == null) {
            return;
        }
        // Sizes are shown as the raw numbers with an M suffix, so a total of 7500 shows 7500M.
        totalCapacityTv.setText(String.valueOf(sdcaptex.total + "M"));
        remainCapacityTv.setText(String.valueOf(sdcaptex.free + "M"));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, capacity and type are reread from the cache; cameraInfo is null
        // before onCreate.
        if (isVisibleToUser && cameraInfo != null) {
            refreshCapacity();
            recordType = cameraInfo.recordType;
            updateRecordTypeViews(recordType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (recordDispatcher != null) {
            // Stops replies, cancels a pending format timeout and closes a dialog that is still
            // showing.
            recordDispatcher.removeResultListener(listener);
        }

        DelayedTasks.unsubscribe(timeoutSubscription);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static YooseeRecordSetFragment newInstance(CameraModel cameraModel) {
        // Packs the camera model under the key that onCreate reads.
        Bundle args = new Bundle();
        args.putParcelable("cameraModel", cameraModel);
        YooseeRecordSetFragment fragment = new YooseeRecordSetFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
