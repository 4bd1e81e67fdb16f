/*
 * Shows and controls a four-channel switch device. The fragment reads the device id from its
 * arguments. It gets its presenter either from initInject, which builds DaggerSwitches4Component
 * and injects this fragment, or from setPresenter. It then draws each channel from the presenter's
 * isOnN values. Tapping an image toggles that channel, using the Boolean stored in the image's
 * tag. Tapping a name opens a rename dialog that sends the text to setSpeechKey. Stream listings
 * and presenter success callbacks both end in setSwitchState, which keeps each image, state text
 * and tag in step. RxBus delivery runs from onCreate to onDestroy.
 */
package com.brirebex.smarthome.wifiapp.device.switches4;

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
import com.brirebex.smarthome.base.ui.NameDialogHelper;
import com.brirebex.smarthome.device.stream.PlugPowerSwitch;
import com.brirebex.smarthome.res.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;

import rx.functions.Action1;

public class Switches4Fragment extends DeviceTimerBaseFragment
        implements Switches4Contract.Switches4View {

    public static final String TAG = Switches4Fragment.class.getName();

    /**
     * Read from the "deviceid" argument in onCreateView and passed to the speech-key fetch and
     * rename calls.
     */
    public String deviceId;
    /**
     * Package-private so Switches4FragmentMembersInjector can assign it directly; setPresenter
     * also sets it. onEvent and onResume check it for null, while onViewCreated, onClick and the
     * rename methods expect it to be set already.
     */
    Switch4Presenter presenter;

    ImageView switchImage1, switchImage2;
    TextView stateText1, stateText2;
    ImageView switchImage3, switchImage4;
    TextView stateText3, stateText4;

    TextView nameText1;
    TextView nameText2;
    TextView nameText3;
    TextView nameText4;

    /**
     * At most one rename dialog is kept; it is dismissed before a new one is made and again in
     * onDestroy.
     */
    private AlertDialog renameDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading arguments before inflating means deviceId is set by the time onViewCreated and
        // onResume run.
        deviceId = getArguments().getString("deviceid");
        return inflater.inflate(R.layout.device_fragment_switches_4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchImage1 = (ImageView) view.findViewById(R.id.deviceIv1);
        switchImage2 = (ImageView) view.findViewById(R.id.deviceIv2);
        stateText1 = (TextView) view.findViewById(R.id.stateTv1);
        stateText2 = (TextView) view.findViewById(R.id.stateTv2);
        switchImage3 = (ImageView) view.findViewById(R.id.deviceIv3);
        stateText3 = (TextView) view.findViewById(R.id.stateTv3);
        switchImage4 = (ImageView) view.findViewById(R.id.deviceIv4);
        stateText4 = (TextView) view.findViewById(R.id.stateTv4);
        nameText1 = (TextView) view.findViewById(R.id.deviceTv1);
        nameText2 = (TextView) view.findViewById(R.id.deviceTv2);
        nameText3 = (TextView) view.findViewById(R.id.deviceTv3);
        nameText4 = (TextView) view.findViewById(R.id.deviceTv4);

        // The image and the name view of each channel both route to onClick, which branches on the
        // view id.
        view.findViewById(R.id.deviceIv1).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceIv2).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceIv3).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceIv4).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceTv1).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceTv2).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceTv3).setOnClickListener(this::onClick);
        view.findViewById(R.id.deviceTv4).setOnClickListener(this::onClick);

        // This needs the presenter to be set before the view is created; these calls also seed the
        // image tags that onClick reads.
        setSwitchState(1, presenter.isOn1());
        setSwitchState(2, presenter.isOn2());
        setSwitchState(3, presenter.isOn3());
        setSwitchState(4, presenter.isOn4());
    }

    // 开关图片的 tag 记录当前开关状态，点击时据此决定打开还是关闭
    private void setSwitchState(int index, boolean on) {
        // An index outside 1 to 4 matches no case and changes nothing. For example,
        // setSwitchState(3, true) stores Boolean.TRUE in switchImage3's tag and shows the open
        // image and the channel 3 open text, so the next tap on image 3 calls turnOff3.
        switch (index) {
            case 1:
                switchImage1.setTag(on);
                switchImage1.setImageResource(on ? R.drawable.device_switch_open_large : R.drawable.device_switch_close_large);
                stateText1.setText(on ? R.string.device_switches_state_1_open : R.string.device_switches_state_1_close);
                break;
            case 2:
                switchImage2.setTag(on);
                switchImage2.setImageResource(on ? R.drawable.device_switch_open_large : R.drawable.device_switch_close_large);
                stateText2.setText(on ? R.string.device_switches_state_2_open : R.string.device_switches_state_2_close);
                break;
            case 3:
                switchImage3.setTag(on);
                switchImage3.setImageResource(on ? R.drawable.device_switch_open_large : R.drawable.device_switch_close_large);
                stateText3.setText(on ? R.string.device_switches_state_3_open : R.string.device_switches_state_3_close);
                break;
            case 4:
                switchImage4.setTag(on);
                switchImage4.setImageResource(on ? R.drawable.device_switch_open_large : R.drawable.device_switch_close_large);
                stateText4.setText(on ? R.string.device_switches_state_4_open : R.string.device_switches_state_4_close);
                break;
        }
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        // Responses that are not successful are ignored, and a null result or a null or empty
        // stream list returns early. For example, a list holding POWER2 with "1" and POWER4 with
        // "2" turns channel 2 on and channel 4 off.
        if (response.isSuccess()) {
            if (response.result == null) {
                return;
            }
            List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
            if (streams == null || streams.isEmpty()) {
                return;
            }
            for (GetDeviceStreamResponse.Stream steam : streams) {
                // Null entries are skipped, so one bad element does not stop the rest of the list.
                if (steam != null) {
                    onSteamInfoChange(steam.stream_id, steam.current_value);
                }
            }
        }
    }


    /**
     * RxBus相关初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the @Subscribe methods receive events only
        // between these two calls.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        // Dismissed before teardown so the dialog is not left showing over a destroyed fragment.
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
        RxBusHelper.unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onEvent(TransmissionStringMessage tsmsg) {
        // The field is read once into a local, so the null check and the getFeedId call see the
        // same presenter. Messages that arrive before a presenter exists are dropped.
        Switch4Presenter pre = this.presenter;
        if (pre == null) {
            return;
        }
        super.onEvent(pre.getFeedId(), tsmsg);
    }

    @Override
    protected void onEventSteamInfoChange(String streamId, String value) {

        // The base class handles the change first; the touch-switch animation is added only
        // afterwards.
        super.onEventSteamInfoChange(streamId, value);

        //触发型开关：播放对应按键的动画并提示哪个按键被触发
        if (isTouchSwitch()) {
            // The first matching POWER stream id plays its animation and toast, then returns; any
            // other stream id falls through with nothing more done.
            if (streamId.equals(PlugPowerSwitch.POWER1.streamid())) {
                startSwitchAnimation(switchImage1);
                showLongToast("按键一被触发");
                return;
            }
            if (streamId.equals(PlugPowerSwitch.POWER2.streamid())) {
                startSwitchAnimation(switchImage2);
                showLongToast("按键二被触发");
                return;
            }
            if (streamId.equals(PlugPowerSwitch.POWER3.streamid())) {
                startSwitchAnimation(switchImage3);
                showLongToast("按键三被触发");
                return;
            }
            if (streamId.equals(PlugPowerSwitch.POWER4.streamid())) {
                startSwitchAnimation(switchImage4);
                showLongToast("按键四被触发");
                return;
            }
        }
    }

    @Override
    public void onSteamInfoChange(String streamId, String current_value) {
        // A null or empty stream id is ignored. A value of "1" sets the channel on and "2" sets it
        // off; any other value, including null, leaves the channel as it was. For example, POWER3
        // with "0" changes nothing.
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        if (streamId.equals(PlugPowerSwitch.POWER1.streamid())) {
            if ("1".equals(current_value)) {
                setSwitchState(1, true);
            } else if ("2".equals(current_value)) {
                setSwitchState(1, false);
            }
        } else if (streamId.equals(PlugPowerSwitch.POWER2.streamid())) {
            if ("1".equals(current_value)) {
                setSwitchState(2, true);
            } else if ("2".equals(current_value)) {
                setSwitchState(2, false);
            }
        } else if (streamId.equals(PlugPowerSwitch.POWER3.streamid())) {
            if ("1".equals(current_value)) {
                setSwitchState(3, true);
            } else if ("2".equals(current_value)) {
                setSwitchState(3, false);
            }
        } else if (streamId.equals(PlugPowerSwitch.POWER4.streamid())) {
            if ("1".equals(current_value)) {
                setSwitchState(4, true);
            } else if ("2".equals(current_value)) {
                setSwitchState(4, false);
            }
        }
    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        // Each call builds a new component from baseAppComponent() and a module over this
        // fragment, feedId and uuid. inject assigns the presenter field, and that field is what
        // gets returned.
        DaggerSwitches4Component.Builder builder = DaggerSwitches4Component.builder();

        builder.setAppComponent(baseAppComponent())
                .setModule(new Switch4Module(this, feedId, uuid))
                .build().inject(this);
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        // The base class is updated first; the cast then throws ClassCastException for any
        // presenter that is not a Switch4Presenter.
        super.setPresenter(presenter);
        this.presenter = (Switch4Presenter) presenter;
        Log.e(TAG, "setPresenter mSwitches1Presenter = " + this.presenter);
    }

    @Override
    public final void onSwitch1CloseSuccess() {
        // The success callbacks set the image, text and tag to the confirmed state, then call the
        // base class's sendCommandSuccessRefrashState.
        setSwitchState(1, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onSwitch1CloseError(String errcode, String errmsg) {
        // The error callbacks pass a command label, the server code and the message to
        // getHttpResponseError. The send-failure callbacks instead fill the label into
        // device_send_command_failure_format.
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_close), errcode, errmsg));
    }

    @Override
    public final void onSwitch1CloseSendFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format,
                getString(R.string.device_switches_1_command_close)));
    }

    @Override
    public final void onSwitch1OpenSuccess() {
        setSwitchState(1, true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onSwitch1OpenError(String errcode, String errmsg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_open), errcode, errmsg));
    }

    @Override
    public final void onSwitch1OpenSendFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format,
                getString(R.string.device_switches_1_command_open)));
    }

    @Override
    public final void onSwitch2CloseSuccess() {
        setSwitchState(2, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onSwitch2CloseError(String errcode, String errmsg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_close), errcode, errmsg));
    }

    @Override
    public final void onSwitch2CloseSendFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format,
                getString(R.string.device_switches_1_command_close)));
    }

    @Override
    public final void onSwitch2OpenSuccess() {
        setSwitchState(2, true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onSwitch2OpenError(String errcode, String errmsg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_open), errcode, errmsg));
    }

    @Override
    public final void onSwitch2OpenSendFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format,
                getString(R.string.device_switches_1_command_open)));
    }

    @Override
    public final void onSwitch3CloseSuccess() {
        setSwitchState(3, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onSwitch3CloseError(String errcode, String errmsg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_close), errcode, errmsg));
    }

    @Override
    public final void onSwitch3CloseSendFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_close)));
    }

    @Override
    public final void onSwitch3OpenSuccess() {
        setSwitchState(3, true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onSwitch3OpenError(String errcode, String errmsg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_open), errcode, errmsg));
    }

    @Override
    public final void onSwitch3OpenSendFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format,
                getString(R.string.device_switches_1_command_open)));
    }

    @Override
    public final void onSwitch4CloseSuccess() {
        setSwitchState(4, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onSwitch4CloseError(String errcode, String errmsg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_close), errcode, errmsg));
    }

    @Override
    public final void onSwitch4CloseSendFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_close)));
    }

    @Override
    public final void onSwitch4OpenSuccess() {
        setSwitchState(4, true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onSwitch4OpenError(String errcode, String errmsg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_open), errcode, errmsg));
    }

    @Override
    public final void onSwitch4OpenSendFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format,
                getString(R.string.device_switches_1_command_open)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Speech keys are fetched again on every resume, but only once a presenter exists.
        if (this.presenter != null) {
            this.presenter.fetchSpeechKeys(deviceId);
        }
    }

    @Override
    public final void setSwitch1Name(String name) {
        // Nothing is done while the view is not bound; a null or empty name shows the
        // device_switch_noname placeholder.
        if (nameText1 != null) {
            if (TextUtils.isEmpty(name)) {
                nameText1.setText(R.string.device_switch_noname);
            } else {
                nameText1.setText(name);
            }
        }
    }

    @Override
    public final void setSwitch2Name(String name) {
        if (nameText2 != null) {
            if (TextUtils.isEmpty(name)) {
                nameText2.setText(R.string.device_switch_noname);
            } else {
                nameText2.setText(name);
            }
        }
    }

    @Override
    public final void setSwitch3Name(String name) {
        if (nameText3 != null) {
            if (TextUtils.isEmpty(name)) {
                nameText3.setText(R.string.device_switch_noname);
            } else {
                nameText3.setText(name);
            }
        }
    }

    @Override
    public final void setSwitch4Name(String name) {
        if (nameText4 != null) {
            if (TextUtils.isEmpty(name)) {
                nameText4.setText(R.string.device_switch_noname);
            } else {
                nameText4.setText(name);
            }
        }
    }

    @Override
    public final void onSetNameSuccess() {
        // The rename results only show a toast; the name views are updated only through the
        // setSwitchNName callbacks.
        showShortToast(R.string.set_name_success);
    }

    @Override
    public final void onSetNameError(String errcode, String errmsg) {
        showShortToast(this.getHttpResponseError(getString(R.string.set_name_error), errcode, errmsg));
    }

    @Override
    public final void onSetNameFailure() {
        showShortToast(R.string.set_name_error);
    }

    public void onClick(View view) {

        // When isPassiveSwitch() is true, every tap on an image or a name only shows a tip, and
        // nothing is sent or renamed.
        if (isPassiveSwitch()) {
            showLongToast(R.string.device_switch_passive_tips);
            return;
        }

        int id = view.getId();
        if (id == R.id.deviceIv1) {
            // A null tag counts as off, so a tap before any state is known sends turnOn1. The tag
            // is not changed here, only by setSwitchState, so repeated taps before a reply send
            // the same command again.
            Boolean isOn = (Boolean) switchImage1.getTag();
            if (isOn != null && isOn) {
                presenter.turnOff1();//关闭
            } else {
                presenter.turnOn1();//打开
            }
        } else if (id == R.id.deviceIv2) {
            Boolean isOn = (Boolean) switchImage2.getTag();
            if (isOn != null && isOn) {
                presenter.turnOff2();
            } else {
                presenter.turnOn2();
            }
        } else if (id == R.id.deviceIv3) {
            Boolean isOn = (Boolean) switchImage3.getTag();
            if (isOn != null && isOn) {
                presenter.turnOff3();
            } else {
                presenter.turnOn3();
            }
        } else if (id == R.id.deviceIv4) {
            Boolean isOn = (Boolean) switchImage4.getTag();
            if (isOn != null && isOn) {
                presenter.turnOff4();
            } else {
                presenter.turnOn4();
            }
        } else if (id == R.id.deviceTv1) {
            // Each name view opens the dialog with a method reference that fixes which channel's
            // stream id will be renamed.
            showRenameDialog(this::renameSwitch1);
        } else if (id == R.id.deviceTv2) {
            showRenameDialog(this::renameSwitch2);
        } else if (id == R.id.deviceTv3) {
            showRenameDialog(this::renameSwitch3);
        } else if (id == R.id.deviceTv4) {
            showRenameDialog(this::renameSwitch4);
        }
    }

    private void renameSwitch1(String name) {
        // The typed name becomes the key alias, and POWER1's stream id identifies the channel.
        this.presenter.setSpeechKey(deviceId, name, PlugPowerSwitch.POWER1.streamid());
    }

    private void renameSwitch2(String name) {
        this.presenter.setSpeechKey(deviceId, name, PlugPowerSwitch.POWER2.streamid());
    }

    private void renameSwitch3(String name) {
        this.presenter.setSpeechKey(deviceId, name, PlugPowerSwitch.POWER3.streamid());
    }

    private void renameSwitch4(String name) {
        this.presenter.setSpeechKey(deviceId, name, PlugPowerSwitch.POWER4.streamid());
    }

    private void showRenameDialog(Action1<String> callback) {
        // If a dialog is already showing it is dismissed and dropped before the replacement is
        // made; createNameDialog needs getActivity(), so the fragment must be attached.
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
            renameDialog = null;
        }
        renameDialog = NameDialogHelper.createNameDialog(getActivity(), callback);
        renameDialog.show();
    }

    @Subscribe
    @Override
    public void onEvent(DeviceSetTimerDeleteSuccessEvent event) {
        // Re-declared with @Subscribe so the annotation sits on this registered class's method;
        // the base class does the actual work for timer delete and save events.
        super.onEvent(event);
    }

    @Subscribe
    @Override
    public void onEvent(DeviceSetTimerSaveSuccessEvent event) {
        super.onEvent(event);
    }
}
