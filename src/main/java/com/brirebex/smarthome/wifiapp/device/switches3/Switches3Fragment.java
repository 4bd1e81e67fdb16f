/*
 * Shows the three on/off channels of one switch device and lets the user toggle or rename each.
 * initInject builds Switches3Component, which injects a SlotPresenter; taps on the channel images
 * send on/off commands through it, and its success callbacks redraw a channel via
 * updateSwitchState. State also arrives from stream lists in onGetDeviceStreamNext and from pushed
 * bus messages, both mapped by stream id to a channel. Each image's tag holds the last drawn
 * Boolean state, which onClick reads to choose between on and off.
 */
package com.brirebex.smarthome.wifiapp.device.switches3;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AlertDialog;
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
import com.brirebex.smarthome.base.ui.NameDialogHelper;
import com.brirebex.smarthome.device.stream.PlugPowerSwitch;
import com.brirebex.smarthome.resources.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;

import rx.functions.Action1;

public class Switches3Fragment extends DeviceTimerBaseFragment implements Switches3Contract.View {

    public static final String TAG = Switches3Fragment.class.getName();
    ImageView deviceImage1;
    ImageView deviceImage2;
    TextView stateText1;
    TextView stateText2;
    ImageView deviceImage3;
    TextView stateText3;
    TextView deviceName1;
    TextView deviceName2;
    TextView deviceName3;
    public String deviceId;
    private AlertDialog nameDialog;

    /**
     * The argument keys must match their readers: "deviceid" is read in onCreateView, while feedId
     * and uuid are not read in this class.
     */
    public static Switches3Fragment newInstance(long feedId, String deviceCode,String deviceId) {

        Bundle arguments = new Bundle();
        arguments.putLong("feedId", feedId);
        arguments.putString("uuid", deviceCode);
        arguments.putString("deviceid", deviceId);
        Switches3Fragment fragment = new Switches3Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // deviceId is set before the view exists, so onResume and the rename handlers can use it.
        deviceId = getArguments().getString("deviceid");
        return inflater.inflate(R.layout.device_fragment_switches_3, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Super runs before the views are bound; the redraws at the end need presenter already
        // non-null, or they throw NullPointerException.
        super.onViewCreated(view, savedInstanceState);

        deviceImage1 = (ImageView) view.findViewById(R.id.deviceIv1);
        deviceImage2 = (ImageView) view.findViewById(R.id.deviceIv2);
        stateText1 = (TextView) view.findViewById(R.id.stateTv1);
        stateText2 = (TextView) view.findViewById(R.id.stateTv2);

        deviceImage3 = (ImageView) view.findViewById(R.id.deviceIv3);
        stateText3 = (TextView) view.findViewById(R.id.stateTv3);

        deviceName1 = (TextView) view.findViewById(R.id.deviceTv1);
        deviceName2 = (TextView) view.findViewById(R.id.deviceTv2);
        deviceName3 = (TextView) view.findViewById(R.id.deviceTv3);

        // Images toggle their channel and name labels open the rename dialog; both go through
        // onClick, which branches on view id.
        view.findViewById(R.id.deviceIv1).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceIv2).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceIv3).setOnClickListener(this::onClick);

        view.findViewById(R.id.deviceTv1).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceTv2).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceTv3).setOnClickListener(this::onClick);

        // Seeds each image tag from the presenter, so the first tap already knows which command to
        // send.
        updateSwitchState(1, presenter.isPower1On());
        updateSwitchState(2, presenter.isPower2On());
        updateSwitchState(3, presenter.isPower3On());

    }

    /**
     * Written by Switches3MembersInjector during initInject and replaced by setPresenter;
     * package-private so that injector can assign it.
     */
    SlotPresenter presenter;

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {

        // Builds a fresh component on each call; inject assigns presenter, so the value returned
        // is the injected instance.
        Switches3Component.builder()
                .baseAppComponent(baseAppComponent())
                .presenterModule(new Switches3Module(this, feedId, uuid))
                .build()
                .inject(this);

        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // Any presenter passed in must be a SlotPresenter, or this cast throws
        // ClassCastException.
        this.presenter = (SlotPresenter) presenter;
        Log.e(TAG, "setPresenter mSwitches1Presenter = " + this.presenter);
    }

    @Override
    public void onSwitch1CloseSuccess() {
        // Success callbacks redraw the channel to the commanded state before asking the base class
        // to refresh; the same pattern repeats for every channel and direction.
        updateSwitchState(1, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public void onSwitch1CloseError(String code, String msg) {
        // Error callbacks format the server code and message; Failure callbacks have neither and
        // show only the command name.
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_close), code, msg));
    }

    @Override
    public void onSwitch1CloseFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_close)));
    }

    @Override
    public void onSwitch1OpenSuccess() {
        updateSwitchState(1, true);
        sendCommandSuccessRefrashState();

    }

    @Override
    public void onSwitch1OpenError(String code, String msg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_open), code, msg));
    }

    @Override
    public void onSwitch1OpenFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_open)));
    }

    @Override
    public void onSwitch2CloseSuccess() {
        updateSwitchState(2, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public void onSwitch2CloseError(String code, String msg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_close), code, msg));
    }

    @Override
    public void onSwitch2CloseFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_close)));
    }

    @Override
    public void onSwitch2OpenSuccess() {
        updateSwitchState(2, true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public void onSwitch2OpenError(String code, String msg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_open), code, msg));
    }

    @Override
    public void onSwitch2OpenFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_open)));
    }

    @Override
    public void onSwitch3CloseSuccess() {
        updateSwitchState(3, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public void onSwitch3CloseError(String code, String msg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_close), code, msg));
    }

    @Override
    public void onSwitch3CloseFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_close)));
    }

    @Override
    public void onSwitch3OpenSuccess() {
        updateSwitchState(3, true);
        sendCommandSuccessRefrashState();

    }

    @Override
    public void onSwitch3OpenError(String code, String msg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_open), code, msg));
    }

    @Override
    public void onSwitch3OpenFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_open)));
    }

    /**
     * 更新状态
     *
     * @param open true-开; false-关。
     */
    private void updateSwitchState(int channel, boolean open) {
        // Tag, image and label change together, so the tag onClick reads always matches what is
        // shown; channels other than 1 to 3 are ignored.
        switch (channel) {
            case 1:
                deviceImage1.setTag(open);
                deviceImage1.setImageResource(open ? R.drawable.device_switch_open_large : R.drawable.device_switch_close_large);
                stateText1.setText(open ? R.string.device_switches_state_1_open : R.string.device_switches_state_1_close);
                break;
            case 2:
                deviceImage2.setTag(open);
                deviceImage2.setImageResource(open ? R.drawable.device_switch_open_large : R.drawable.device_switch_close_large);
                stateText2.setText(open ? R.string.device_switches_state_2_open : R.string.device_switches_state_2_close);
                break;
            case 3:
                deviceImage3.setTag(open);
                deviceImage3.setImageResource(open ? R.drawable.device_switch_open_large : R.drawable.device_switch_close_large);
                stateText3.setText(open ? R.string.device_switches_state_3_open : R.string.device_switches_state_3_close);
                break;
            default:
                break;
        }

    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {

        // An unsuccessful response, a null result, or a null or empty stream list returns without
        // change; null entries in the list are skipped.
        if (response.isSuccess()) {

            if (response.result == null) {
                return;
            }

            List<GetDeviceStreamResponse.Stream> streams = response.result.streams;

            if (streams == null || streams.isEmpty()) {
                return;
            }

            for (GetDeviceStreamResponse.Stream stream : streams) {

                if (stream != null) {
                    // Each stream goes through the same mapping as pushed updates; for example,
                    // POWER2 with value "2" redraws channel 2 as off.
                    onSteamInfoChange(stream.stream_id, stream.current_value);
                }
            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive bus
        // events from creation until destruction.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        // Dismissing before dropping the reference keeps a shown dialog from outliving the
        // fragment.
        if (nameDialog != null && nameDialog.isShowing()) {
            nameDialog.dismiss();
        }
        nameDialog = null;
        RxBusHelper.unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // Messages that arrive before injection are dropped, because the feed id comes from the
        // presenter.
        if (presenter == null) {
            return;
        }
        super.onEvent(presenter.getFeedId(), message);
    }

    @Override
    protected void onEventSteamInfoChange(String streamId, String value) {
        // Super runs first; the animation and toast fire only for touch-type switches and only for
        // the three known stream ids.
        super.onEventSteamInfoChange(streamId, value);

        if (isTouchSwitch()) {
            if (streamId.equals(PlugPowerSwitch.POWER1.streamid())) {
                startSwitchAnimation(deviceImage1);
                showLongToast("按键一被触发");

            } else if (streamId.equals(PlugPowerSwitch.POWER2.streamid())) {
                startSwitchAnimation(deviceImage2);
                showLongToast("按键二被触发");

            } else if (streamId.equals(PlugPowerSwitch.POWER3.streamid())) {
                startSwitchAnimation(deviceImage3);
                showLongToast("按键三被触发");
            }

        }
    }

    @Override
    public void onSteamInfoChange(String streamId, String value) {
        // Value "1" means on and "2" means off; any other value, an empty stream id or an unknown
        // stream id leaves the display unchanged. Example: POWER1 with "1" draws channel 1 open
        // and sets its tag true, so the next tap sends turnPower1Off.
        if (!TextUtils.isEmpty(streamId)) {
            if (streamId.equals(PlugPowerSwitch.POWER1.streamid())) {
                if ("1".equals(value)) {
                    updateSwitchState(1, true);
                } else if ("2".equals(value)) {
                    updateSwitchState(1, false);
                }

            } else if (streamId.equals(PlugPowerSwitch.POWER2.streamid())) {
                if ("1".equals(value)) {
                    updateSwitchState(2, true);
                } else if ("2".equals(value)) {
                    updateSwitchState(2, false);
                }

            } else if (streamId.equals(PlugPowerSwitch.POWER3.streamid())) {
                if ("1".equals(value)) {
                    updateSwitchState(3, true);
                } else if ("2".equals(value)) {
                    updateSwitchState(3, false);
                }
            }

        }
    }

    @Override
    public void setDeviceName1(String name) {

        // Returns quietly while the views are unbound, that is before onViewCreated has run.
        if (deviceName1 == null) {
            return;
        }

        if (TextUtils.isEmpty(name)) {
            deviceName1.setText(R.string.device_switch_noname);
        } else {
            deviceName1.setText(name);
        }
    }

    @Override
    public void setDeviceName2(String name) {

        if (deviceName2 == null) {
            return;
        }

        if (TextUtils.isEmpty(name)) {
            deviceName2.setText(R.string.device_switch_noname);
        } else {
            deviceName2.setText(name);
        }
    }

    @Override
    public void setDeviceName3(String name) {

        if (deviceName3 == null) {
            return;
        }

        if (TextUtils.isEmpty(name)) {
            deviceName3.setText(R.string.device_switch_noname);
        } else {
            deviceName3.setText(name);
        }
    }

    @Override
    public void onSetNameSuccess() {
        showShortToast(R.string.set_name_success);
    }

    @Override
    public void onSetNameError(String code, String msg) {
        showShortToast(getHttpResponseError(getString(R.string.set_name_error), code, msg));
    }

    @Override
    public void onSetNameFailure() {
        showShortToast(R.string.set_name_error);
    }

    public void onClick(View view) {

        // Passive switches cannot be commanded from here: a tip is shown and no request is sent.
        if (isPassiveSwitch()) {
            showLongToast(R.string.device_switch_passive_tips);
            return;
        }

        int id = view.getId();
        if (id == R.id.deviceIv1) {
            // A null tag counts as off, so an untouched channel is turned on; otherwise the
            // command is the opposite of the drawn state. The display changes only when the
            // matching success callback or a stream update arrives.
            Boolean switchState1 = (Boolean) deviceImage1.getTag();
            if (switchState1 != null && switchState1) {
                presenter.turnPower1Off();
            } else {
                presenter.turnPower1On();
            }
        } else if (id == R.id.deviceIv2) {
            Boolean switchState2 = (Boolean) deviceImage2.getTag();
            if (switchState2 != null && switchState2) {
                presenter.turnPower2Off();
            } else {
                presenter.turnPower2On();
            }
        } else if (id == R.id.deviceIv3) {
            Boolean switchState3 = (Boolean) deviceImage3.getTag();
            if (switchState3 != null && switchState3) {
                presenter.turnPower3Off();
            } else {
                presenter.turnPower3On();
            }
        } else if (id == R.id.deviceTv1) {
            // Confirming the dialog sends the entered name as the speech key for that channel's
            // stream id.
            showNameDialog(name -> renameSwitch1(name));
        } else if (id == R.id.deviceTv2) {
            showNameDialog(name -> renameSwitch2(name));
        } else if (id == R.id.deviceTv3) {
            showNameDialog(name -> renameSwitch3(name));
        }
    }

    private void renameSwitch1(String name){
        // deviceId from the arguments serves as the scene id for the key.
        presenter.setSpeechKey(deviceId,name, PlugPowerSwitch.POWER1.streamid());
    }

    private void renameSwitch2(String name){
        presenter.setSpeechKey(deviceId,name, PlugPowerSwitch.POWER2.streamid());
    }

    private void renameSwitch3(String name){
        presenter.setSpeechKey(deviceId,name, PlugPowerSwitch.POWER3.streamid());
    }

    private void showNameDialog(Action1<String> okAction) {

        // Closes any earlier dialog so only one is open; the new one is kept so onDestroy can
        // dismiss it.
        if (nameDialog != null && nameDialog.isShowing()) {
            nameDialog.dismiss();
            nameDialog = null;
        }

        nameDialog = NameDialogHelper.createNameDialog(getActivity(), okAction);
        nameDialog.show();
    }

    @Subscribe
    @Override
    public void onEvent(DeviceSetTimerDeleteSuccessEvent event) {
        super.onEvent(event);
    }

    @Subscribe
    @Override
    public void onEvent(DeviceSetTimerSaveSuccessEvent event) {
        super.onEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the channel names each time the screen resumes; skipped until a presenter
        // exists.
        if (presenter != null) {
            presenter.loadSpeechKeys(deviceId);
        }
    }
}
