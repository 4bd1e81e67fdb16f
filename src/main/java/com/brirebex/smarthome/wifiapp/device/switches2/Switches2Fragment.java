/*
 * Shows two switch channels, each with an icon, a state label and an editable name. It forwards
 * taps to an injected SlotPresenter and redraws from presenter callbacks, device-stream replies
 * and bus events. The on/off state of each channel is kept as a Boolean tag on its icon:
 * updateSwitchState writes it and onClick reads it to choose between turning a channel on or off.
 * Stream values are read as "1" for on and "2" for off. The fragment registers with RxBus in
 * onCreate and unregisters in onDestroy, and it reloads the channel names in each onResume.
 */
package com.brirebex.smarthome.wifiapp.device.switches2;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.event.DeviceSetTimerDeleteSuccessEvent;
import com.brirebex.smarthome.base.event.DeviceSetTimerSaveSuccessEvent;
import com.brirebex.smarthome.base.ui.RenameDialogHelper;
import com.brirebex.smarthome.device.stream.PlugPowerSwitch;
import com.brirebex.smarthome.resources.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;

import rx.functions.Action1;

/**
 * 2联智能开关
 */
public class Switches2Fragment extends DeviceTimerBaseFragment implements Switches2Contract.View {

    public static final String TAG = Switches2Fragment.class.getName();

    /**
     * Null until initInject or setPresenter runs; it is package-private so
     * Switches2Fragment_MembersInjector can assign it.
     */
    SlotPresenter presenter;

    // Components.
    ImageView switch1Icon, switch2Icon;
    TextView state1Text, state2Text;
    TextView name1Text, name2Text;

    /**
     * Read from the "deviceid" argument in onCreateView. It is used as the target for loading and
     * saving channel names.
     */
    public String deviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes arguments were set, as newInstance does; with no arguments getArguments returns
        // null and this throws.
        deviceId = getArguments().getString("deviceid");
        return inflater.inflate(R.layout.device_fragment_switches_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        switch1Icon = (ImageView) view.findViewById(R.id.deviceIv1);
        switch2Icon = (ImageView) view.findViewById(R.id.deviceIv2);
        state1Text = (TextView) view.findViewById(R.id.stateTv1);
        state2Text = (TextView) view.findViewById(R.id.stateTv2);
        name1Text = (TextView) view.findViewById(R.id.deviceTv1);
        name2Text = (TextView) view.findViewById(R.id.deviceTv2);

        // The icons toggle power and the name labels open the rename dialog; onClick tells them
        // apart by view id.
        view.findViewById(R.id.deviceIv1).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceIv2).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceTv1).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceTv2).setOnClickListener(this::onClick);

        // The presenter must already be set here, because the initial state is read from it
        // without a null check.
        updateSwitchState(1, presenter.isPower1On());
        updateSwitchState(2, presenter.isPower2On());
    }

    /**
     * 更新开关状态：图标和文本
     */
    private void updateSwitchState(int index, boolean isOpen) {
        // Any index other than 1 or 2 falls through and changes nothing.
        switch (index) {
            case 1: {
                // The Boolean tag is the fragment's record of the channel state. onClick reads it
                // back, so it must be written together with the icon and the text.
                switch1Icon.setTag(isOpen);
                switch1Icon.setImageResource(isOpen ? R.drawable.device_switch_open_large : R.drawable.device_switch_close_large);
                state1Text.setText(isOpen ? R.string.device_switches_state_1_open : R.string.device_switches_state_1_close);
                break;
            }
            case 2: {
                switch2Icon.setTag(isOpen);
                switch2Icon.setImageResource(isOpen ? R.drawable.device_switch_open_large : R.drawable.device_switch_close_large);
                state2Text.setText(isOpen ? R.string.device_switches_state_2_open : R.string.device_switches_state_2_close);
                break;
            }
        }
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        // Non-success responses, a null result, null or empty stream lists and null entries are
        // all skipped. Each remaining stream is applied through onSteamInfoChange.
        if (response.isSuccess()) {
            if (response.result == null) return;
            List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
            if (streams == null || streams.isEmpty()) return;
            for (GetDeviceStreamResponse.Stream stream : streams) {
                if (stream == null) continue;
                onSteamInfoChange(stream.stream_id, stream.current_value);
            }
        }
    }

    // 内部事件
    // RxBus
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be paired with the unregister in onDestroy, or the bus would keep delivering events
        // to a destroyed fragment.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        // Closes any open rename dialog before the fragment goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * 内部事件
     * 接收对外透传事件
     */
    @Subscribe
    public void onEvent(TransmissionStringMessage stringMessage) {
        // Events that arrive before injection are dropped, because the feed id used to filter them
        // comes from the presenter.
        if (presenter == null) return;
        super.onEvent(presenter.getFeedId(), stringMessage);
    }

    @Override
    protected void onEventSteamInfoChange(String stream_id, String current_value) {
        super.onEventSteamInfoChange(stream_id, current_value);
        // Animations and toasts happen only when isTouchSwitch is true; stream ids other than the
        // two power channels get only the base handling.
        if (isTouchSwitch()) {
            if (stream_id.equals(PlugPowerSwitch.POWER1.streamid())) {
                startSwitchAnimation(switch1Icon);
                showLongToast("按键一被触发");
            } else if (stream_id.equals(PlugPowerSwitch.POWER2.streamid())) {
                startSwitchAnimation(switch2Icon);
                showLongToast("按键二被触发");
            }
        }
    }

    @Override
    public void onSteamInfoChange(String stream_id, String current_value) {

        // Only "1" (on) and "2" (off) change the display; any other value leaves it as it was. For
        // example, POWER2 with "2" becomes updateSwitchState(2, false).
        if (TextUtils.isEmpty(stream_id)) return;
        if (stream_id.equals(PlugPowerSwitch.POWER1.streamid())) {
            if ("1".equals(current_value)) {
                updateSwitchState(1, true);
            } else if ("2".equals(current_value)) {
                updateSwitchState(1, false);
            }
        } else if (stream_id.equals(PlugPowerSwitch.POWER2.streamid())) {
            if ("1".equals(current_value)) {
                updateSwitchState(2, true);
            } else if ("2".equals(current_value)) {
                updateSwitchState(2, false);
            }
        }
    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        // Building the component and injecting this fragment fills presenter through the provider
        // chain, which also gives the presenter this fragment as its view.
        DaggerSwitches2Component.builder()
                .baseAppComponent(baseAppComponent())
                .switches2PresenterModule(new SlotViewModule(this, feedId, uuid))
                .build()
                .injectMembers(this);
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The cast requires a SlotPresenter; any other DeviceContract.Presenter throws
        // ClassCastException.
        this.presenter = (SlotPresenter) presenter;
        Log.e(TAG, "setPresenter mSwitches1Presenter = " + this.presenter);
    }

    @Override
    public final void onSwitch1CloseSuccess() {
        // The icon and text are updated before the refresh request, so the new state shows at
        // once.
        updateSwitchState(1, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onSwitch1CloseFailure(String errorCode, String errorDetail) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_close), errorCode, errorDetail));
    }

    @Override
    public final void onSwitch1CloseError() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_close)));
    }

    @Override
    public final void onSwitch1OpenSuccess() {
        updateSwitchState(1, true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onSwitch1OpenFailure(String errorCode, String errorDetail) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_open), errorCode, errorDetail));

    }

    @Override
    public final void onSwitch1OpenError() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_open)));
    }

    @Override
    public final void onSwitch2CloseSuccess() {
        updateSwitchState(2, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onSwitch2CloseFailure(String errorCode, String errorDetail) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_close), errorCode, errorDetail));
    }

    @Override
    public final void onSwitch2CloseError() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_close)));
    }

    @Override
    public final void onSwitch2OpenSuccess() {
        updateSwitchState(2, true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onSwitch2OpenFailure(String errorCode, String errorDetail) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_open), errorCode, errorDetail));

    }

    @Override
    public final void onSwitch2OpenError() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_open)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Names are fetched again on every resume, so a rename made elsewhere shows on return;
        // this is skipped while no presenter is set.
        if (presenter != null) {
            //重新名称刷新
            presenter.loadSpeechKeys(deviceId);
        }
    }

    @Override
    public final void showName1(String name) {
        // The label may be null if names arrive before onViewCreated has found the views.
        if (name1Text != null) {
            // A null or empty name shows the placeholder string instead of a blank label.
            if (TextUtils.isEmpty(name)) {
                name1Text.setText(R.string.device_switch_noname);
            } else
                name1Text.setText(name);
        }
    }

    @Override
    public final void showName2(String name) {
        if (name2Text != null) {
            if (TextUtils.isEmpty(name)) {
                name2Text.setText(R.string.device_switch_noname);
            } else
                name2Text.setText(name);
        }
    }

    @Override
    public final void onRenameSuccess() {
        showShortToast(R.string.set_name_success);
    }

    @Override
    public final void onRenameFailure(String errorCode, String errorDetail) {
        showShortToast(getHttpResponseError(getString(R.string.set_name_error), errorCode, errorDetail));
    }

    @Override
    public final void onRenameError() {
        showShortToast(R.string.set_name_error);
    }

    // 事件

    /**
     * 单击事件
     */
    public void onClick(View v) {
        // When isPassiveSwitch is true, every tap is refused, including taps on the name labels
        // that would open the rename dialog.
        if (isPassiveSwitch()) {
            showLongToast(R.string.device_switch_passive_tips);
            return;
        }

        int id = v.getId();
        if (id == R.id.deviceIv1) {
            // A missing tag counts as off. A tag of true calls turnOffPower1, and false or no tag
            // calls turnOnPower1.
            boolean isOpen = switch1Icon.getTag() != null && (boolean) switch1Icon.getTag();
            if (isOpen) {
                //关1
                presenter.turnOffPower1();
            } else {
                //开1
                presenter.turnOnPower1();
            }
        } else if (id == R.id.deviceIv2) {
            boolean isOpen = switch2Icon.getTag() != null && (boolean) switch2Icon.getTag();
            if (isOpen) {
                //关2
                presenter.turnOffPower2();
            } else {
                //开2
                presenter.turnOnPower2();
            }
        } else if (id == R.id.deviceTv1) {
            // The dialog passes the entered name to renameSwitch1, which saves it against POWER1's
            // stream id.
            showRenameDialog((name) -> renameSwitch1(name));
        } else if (id == R.id.deviceTv2) {
            showRenameDialog((name) -> renameSwitch2(name));
        }
    }

    private void renameSwitch1(String newname) {
        presenter.saveSpeechKey(deviceId, newname, PlugPowerSwitch.POWER1.streamid());
    }

    private void renameSwitch2(String newname) {
        presenter.saveSpeechKey(deviceId, newname, PlugPowerSwitch.POWER2.streamid());
    }

    /**
     * At most one rename dialog is kept; showRenameDialog replaces it and onDestroy dismisses it.
     */
    private AlertDialog dialog;

    private void showRenameDialog(Action1<String> next) {
        // Dismisses a dialog that is still showing before a new one is created, so two rename
        // dialogs are never open at once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = RenameDialogHelper.create(getActivity(), next);
        dialog.show();
    }

    @Override
    @Subscribe
    public void onEvent(DeviceSetTimerDeleteSuccessEvent event) {
        // Handling is left to the base class; the @Subscribe here marks the method for the bus
        // this fragment registers with in onCreate.
        super.onEvent(event);
    }

    @Override
    @Subscribe
    public void onEvent(DeviceSetTimerSaveSuccessEvent event) {
        super.onEvent(event);
    }

    /**
     * Stores all three values in the arguments. Only "deviceid" is read in this class, in
     * onCreateView.
     */
    public static Switches2Fragment newInstance(long feedId, String productuuid, String deviceid) {

        Bundle arguments = new Bundle();
        arguments.putLong("feedId", feedId);
        arguments.putString("uuid", productuuid);
        arguments.putString("deviceid", deviceid);
        Switches2Fragment fragment = new Switches2Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
