/*
 * Shows four on/off switches for one device and sends toggle commands through SwitchPresenter.
 * Each switch's state lives in its image view's tag as a Boolean, which setSwitchState writes and
 * onClick reads back. State arrives from three sources: the presenter's initial values in
 * onViewCreated, stream values from a device-stream query or a pushed bus message, and the success
 * callbacks of the presenter's open and close commands. initInject builds Switches6Component so
 * that the presenter field is filled before the view reads it, and the fragment is registered on
 * the event bus from onCreate to onDestroy.
 */
package com.brirebex.smarthome.wifiapp.device.switches6;

import android.os.Bundle;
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
import com.brirebex.smarthome.device.stream.PlugPowerSwitch;
import com.brirebex.smarthome.resources.ResourceIds;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;

/**
 * ================================================
 * 描述: 六路开关
 * <p>
 * ================================================
 */
public class Switches6Fragment extends DeviceTimerBaseFragment implements Switches6Contract.View {

    /**
     * Used as the log tag in setPresenter.
     */
    public final static String TAG = Switches6Fragment.class.getName();

    /**
     * Package-private so Switches6FragmentMembersInjector can assign it; setPresenter overwrites
     * it with whatever presenter it receives.
     */
    SwitchPresenter presenter;

    ImageView deviceImage1;
    ImageView deviceImage2;
    TextView stateText1;
    TextView stateText2;
    ImageView deviceImage3;
    TextView stateText3;
    ImageView deviceImage4;
    TextView stateText4;


    /**
     * The feed id and uuid are stored under the keys "feedId" and "uuid" so they survive the
     * fragment being recreated.
     */
    public static Switches6Fragment newInstance(long feedId, String uuid) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        Switches6Fragment fragment = new Switches6Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(ResourceIds.LayoutRes.device_fragment_switches_6, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The switch views must be looked up before setSwitchState below runs, since it writes
        // into these fields.
        deviceImage1 = (ImageView) view.findViewById(ResourceIds.IdRes.deviceIv1);
        deviceImage2 = (ImageView) view.findViewById(ResourceIds.IdRes.deviceIv2);
        stateText1 = (TextView) view.findViewById(ResourceIds.IdRes.stateTv1);
        stateText2 = (TextView) view.findViewById(ResourceIds.IdRes.stateTv2);
        deviceImage3 = (ImageView) view.findViewById(ResourceIds.IdRes.deviceIv3);
        stateText3 = (TextView) view.findViewById(ResourceIds.IdRes.stateTv3);
        deviceImage4 = (ImageView) view.findViewById(ResourceIds.IdRes.deviceIv4);
        stateText4 = (TextView) view.findViewById(ResourceIds.IdRes.stateTv4);

        // All four images share onClick, which tells them apart by view id.
        view.findViewById(ResourceIds.IdRes.deviceIv1).setOnClickListener(this::onClick);
        view.findViewById(ResourceIds.IdRes.deviceIv2).setOnClickListener(this::onClick);
        view.findViewById(ResourceIds.IdRes.deviceIv3).setOnClickListener(this::onClick);
        view.findViewById(ResourceIds.IdRes.deviceIv4).setOnClickListener(this::onClick);

        // Reads the presenter, so initInject must already have filled it by the time the view is
        // created, or this throws.
        setSwitchState(1, presenter.isPower1On());
        setSwitchState(2, presenter.isPower2On());
        setSwitchState(3, presenter.isPower3On());
        setSwitchState(4, presenter.isPower4On());
    }

    /**
     * Keeps tag, image and label consistent for one switch. The Boolean tag is the state onClick
     * reads to decide between on and off. An index outside 1 to 4 changes nothing.
     */
    private void setSwitchState(int index, boolean on) {
        switch (index) {
            case 1:
                deviceImage1.setTag(on);
                deviceImage1.setImageResource(on ? ResourceIds.DrawableRes.device_switch6_1_open_large : ResourceIds.DrawableRes.device_switch6_1_close_large);
                stateText1.setText(on ? ResourceIds.ResourceStrings.device_switches_state_1_open : ResourceIds.ResourceStrings.device_switches_state_1_close);
                break;
            case 2:
                deviceImage2.setTag(on);
                deviceImage2.setImageResource(on ? ResourceIds.DrawableRes.device_switch6_2_open_large : ResourceIds.DrawableRes.device_switch6_2_close_large);
                stateText2.setText(on ? ResourceIds.ResourceStrings.device_switches_state_2_open : ResourceIds.ResourceStrings.device_switches_state_2_close);
                break;
            case 3:
                deviceImage3.setTag(on);
                deviceImage3.setImageResource(on ? ResourceIds.DrawableRes.device_switch6_3_open_large : ResourceIds.DrawableRes.device_switch6_3_close_large);
                stateText3.setText(on ? ResourceIds.ResourceStrings.device_switches_state_3_open : ResourceIds.ResourceStrings.device_switches_state_3_close);
                break;
            case 4:
                deviceImage4.setTag(on);
                deviceImage4.setImageResource(on ? ResourceIds.DrawableRes.device_switch6_4_open_large : ResourceIds.DrawableRes.device_switch6_4_close_large);
                stateText4.setText(on ? ResourceIds.ResourceStrings.device_switches_state_4_open : ResourceIds.ResourceStrings.device_switches_state_4_close);
                break;
        }
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        // A failed response, a null result, a null or empty stream list and null entries are all
        // skipped without touching the UI.
        if (response.isSuccess()) {
            if (response.result == null) {
                return;
            }

            List<GetDeviceStreamResponse.Stream> streamList = response.result.streams;
            if (streamList == null || streamList.isEmpty()) {
                return;
            }

            for (GetDeviceStreamResponse.Stream stream : streamList) {
                if (stream == null) {
                    continue;
                }

                // For example, a stream whose id matches POWER3 with value "1" turns switch 3 on
                // through onSteamInfoChange.
                onSteamInfoChange(stream.stream_id, stream.current_value);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the Subscribe methods receive events
        // only while the fragment exists.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * 硬件推送的通信数据
     */
    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // Pushed messages that arrive before injection are dropped, because the feed id is read
        // from the presenter.
        if (presenter == null) {
            return;
        }

        super.onEvent(presenter.getFeedId(), message);
    }

    @Override
    protected void onEventSteamInfoChange(String streamId, String streamValue) {
        // Base handling runs first; the animation and toast below are added only when
        // isTouchSwitch reports true.
        super.onEventSteamInfoChange(streamId, streamValue);
        // Only the four known stream ids react; any other id falls through without animation or
        // toast.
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
            } else if (streamId.equals(PlugPowerSwitch.POWER4.streamid())) {
                startSwitchAnimation(deviceImage4);
                showLongToast("按键四被触发");
            }
        }
    }

    @Override
    public void onSteamInfoChange(String streamId, String streamValue) {
        // An empty or null id is ignored before any equals call on it.
        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        if (streamId.equals(PlugPowerSwitch.POWER1.streamid())) {
            // "1" means on and "2" means off; any other value, including null, leaves the switch
            // unchanged. For example, POWER1 with "2" calls setSwitchState(1, false).
            if ("1".equals(streamValue)) {
                setSwitchState(1, true);
            } else if ("2".equals(streamValue)) {
                setSwitchState(1, false);
            }
        } else if (streamId.equals(PlugPowerSwitch.POWER2.streamid())) {
            if ("1".equals(streamValue)) {
                setSwitchState(2, true);
            } else if ("2".equals(streamValue)) {
                setSwitchState(2, false);
            }
        } else if (streamId.equals(PlugPowerSwitch.POWER3.streamid())) {
            if ("1".equals(streamValue)) {
                setSwitchState(3, true);
            } else if ("2".equals(streamValue)) {
                setSwitchState(3, false);
            }
        } else if (streamId.equals(PlugPowerSwitch.POWER4.streamid())) {
            if ("1".equals(streamValue)) {
                setSwitchState(4, true);
            } else if ("2".equals(streamValue)) {
                setSwitchState(4, false);
            }
        }

    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        // The module carries this fragment as the view plus the feed id and uuid, so the presenter
        // built here calls back into this fragment.
        Switches6Component
                .builder()
                .appComponent(baseAppComponent())
                .switches6PresenterModule(new SwitchModule(this, feedId, uuid))
                .build()
                .injectFragment(this);

        // injectFragment has just assigned this field, so the returned presenter is the one the
        // fragment uses.
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The cast throws ClassCastException if a presenter of any other type is passed in.
        this.presenter = (SwitchPresenter) presenter;
        Log.e(TAG, "setPresenter mSwitches1Presenter = " + this.presenter);
    }

    @Override
    public final void closeSwitch1Success() {
        // The switch is shown as off only after the command succeeds, then the base class
        // refreshes the device state.
        setSwitchState(1, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void closeSwitch1Error(String msgCode, String msg) {
        // Error variants build their message from the server's code and text, prefixed with the
        // command label.
        String hint = getHttpResponseError(getResources().getString(ResourceIds.ResourceStrings.device_switches_1_command_close), msgCode, msg);
        showShortToast(hint);
    }

    @Override
    public final void closeSwitch1Failure() {
        // Failure variants have no server code, so they format a generic failure string around the
        // command label.
        String hint = getString(ResourceIds.ResourceStrings.device_send_command_failure_format, getString(ResourceIds.ResourceStrings.device_switches_1_command_close));
        showShortToast(hint);
    }

    @Override
    public final void openSwitch1Success() {
        setSwitchState(1, true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void openSwitch1Error(String msgCode, String msg) {
        String hint = getHttpResponseError(getResources().getString(ResourceIds.ResourceStrings.device_switches_1_command_open), msgCode, msg);
        showShortToast(hint);
    }

    @Override
    public final void openSwitch1Failure() {
        String hint = getString(ResourceIds.ResourceStrings.device_send_command_failure_format, getString(ResourceIds.ResourceStrings.device_switches_1_command_open));
        showShortToast(hint);
    }

    

    @Override
    public final void closeSwitch2Success() {
        setSwitchState(2, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void closeSwitch2Error(String msgCode, String msg) {
        String hint = getHttpResponseError(getResources().getString(ResourceIds.ResourceStrings.device_switches_1_command_close), msgCode, msg);
        showShortToast(hint);
    }

    @Override
    public final void closeSwitch2Failure() {
        String hint = getString(ResourceIds.ResourceStrings.device_send_command_failure_format, getString(ResourceIds.ResourceStrings.device_switches_1_command_close));
        showShortToast(hint);
    }

    @Override
    public final void openSwitch2Success() {
        setSwitchState(2, true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void openSwitch2Error(String msgCode, String msg) {
        String hint = getHttpResponseError(getResources().getString(ResourceIds.ResourceStrings.device_switches_1_command_open), msgCode, msg);
        showShortToast(hint);
    }

    @Override
    public final void openSwitch2Failure() {
        String hint = getString(ResourceIds.ResourceStrings.device_send_command_failure_format, getString(ResourceIds.ResourceStrings.device_switches_1_command_open));
        showShortToast(hint);
    }

    @Override
    public final void closeSwitch3Success() {
        setSwitchState(3, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void closeSwitch3Error(String msgCode, String msg) {
        String hint = getHttpResponseError(getResources().getString(ResourceIds.ResourceStrings.device_switches_1_command_close), msgCode, msg);
        showShortToast(hint);
    }

    @Override
    public final void closeSwitch3Failure() {
        String hint = getString(ResourceIds.ResourceStrings.device_send_command_failure_format, getString(ResourceIds.ResourceStrings.device_switches_1_command_close));
        showShortToast(hint);
    }

    @Override
    public final void openSwitch3Success() {
        setSwitchState(3, true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void openSwitch3Error(String msgCode, String msg) {
        String hint = getHttpResponseError(getResources().getString(ResourceIds.ResourceStrings.device_switches_1_command_open), msgCode, msg);
        showShortToast(hint);
    }

    @Override
    public final void openSwitch3Failure() {
        String hint = getString(ResourceIds.ResourceStrings.device_send_command_failure_format, getString(ResourceIds.ResourceStrings.device_switches_1_command_open));
        showShortToast(hint);
    }

    @Override
    public final void closeSwitch4Success() {
        setSwitchState(4, false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void closeSwitch4Error(String msgCode, String msg) {
        String hint = getHttpResponseError(getResources().getString(ResourceIds.ResourceStrings.device_switches_1_command_close), msgCode, msg);
        showShortToast(hint);
    }

    @Override
    public final void closeSwitch4Failure() {
        String hint = getString(ResourceIds.ResourceStrings.device_send_command_failure_format, getString(ResourceIds.ResourceStrings.device_switches_1_command_close));
        showShortToast(hint);
    }

    @Override
    public final void openSwitch4Success() {
        setSwitchState(4, true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void openSwitch4Error(String msgCode, String msg) {
        String hint = getHttpResponseError(getResources().getString(ResourceIds.ResourceStrings.device_switches_1_command_open), msgCode, msg);
        showShortToast(hint);
    }

    @Override
    public final void openSwitch4Failure() {
        String hint = getString(ResourceIds.ResourceStrings.device_send_command_failure_format, getString(ResourceIds.ResourceStrings.device_switches_1_command_open));
        showShortToast(hint);
    }

    public void onClick(View v) {

        // Passive switches only show a tip; no command is sent.
        if (isPassiveSwitch()) {
            showLongToast(ResourceIds.ResourceStrings.device_switch_passive_tips);
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.IdRes.deviceIv1) {
            // A switch whose tag was never set counts as off, so the first tap on it sends a
            // turn-on command.
            boolean isOn = ((Boolean) deviceImage1.getTag()) == null ? false : ((Boolean) deviceImage1.getTag());

            // The image is not flipped here; it changes only when the matching success callback or
            // a stream value arrives, so a failed command leaves the old state visible.
            if (isOn) {
                presenter.turnOffPower1();
            } else {
                presenter.turnOnPower1();
            }

        } else if (id == ResourceIds.IdRes.deviceIv2) {
            boolean isOn = ((Boolean) deviceImage2.getTag()) == null ? false : ((Boolean) deviceImage2.getTag());

            if (isOn) {
                presenter.turnOffPower2();
            } else {
                presenter.turnOnPower2();
            }

        } else if (id == ResourceIds.IdRes.deviceIv3) {
            boolean isOn = ((Boolean) deviceImage3.getTag()) == null ? false : ((Boolean) deviceImage3.getTag());

            if (isOn) {
                presenter.turnOffPower3();
            } else {
                presenter.turnOnPower3();
            }

        } else if (id == ResourceIds.IdRes.deviceIv4) {
            boolean isOn = ((Boolean) deviceImage4.getTag()) == null ? false : ((Boolean) deviceImage4.getTag());

            if (isOn) {
                presenter.turnOffPower4();
            } else {
                presenter.turnOnPower4();
            }
        }

    }

    /**
     * Both timer events are declared here with Subscribe so they reach this registered instance;
     * the handling itself is left to the base class.
     */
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
}
