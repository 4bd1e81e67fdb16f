/*
 * Shows one switch as an image with state text and lets a tap open or close it. The fragment
 * builds its presenter through DaggerSwitches1Component in initInject and reads the presenter's
 * isOn() once the view exists. After that it redraws from three sources: the presenter's
 * open/close callbacks, device stream responses and pushed stream changes. Stream value "1" draws
 * the open state and "2" the closed state. It registers with RxBusHelper in onCreate and
 * unregisters in onDestroy, tying its @Subscribe handlers to that span.
 */
package com.brirebex.smarthome.wifiapp.device.switches1;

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
import com.brirebex.smarthome.resources.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;

public class Switches1Fragment extends DeviceTimerBaseFragment implements Switches1Contract.View {

    public static final String TAG = Switches1Fragment.class.getName();

    /**
     * Stores the ids in the arguments Bundle under "feedId" and "uuid"; whatever reads them back
     * must use the same keys.
     */
    public static Switches1Fragment newInstance(long feedId, String uuid) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        Switches1Fragment fragment = new Switches1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    Switches1Presenter presenter;

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        DaggerSwitches1Component.builder()
                .baseAppComponent(baseAppComponent())
                .switches1PresenterModule(new Switches1PresenterModule(this, feedId, uuid))
                .build()
                .inject(this);
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The cast throws ClassCastException if any other DeviceContract.Presenter is passed.
        this.presenter = (Switches1Presenter) presenter;
        Log.e(TAG, "setPresenter mSwitches1Presenter = " + this.presenter);
    }

    @Override
    public void onCloseSuccess() {
        // The image and text change at once from the command result, without waiting for a stream
        // update.
        updateState(false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public void onCloseFailure(String code, String msg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_close), code, msg));
    }

    @Override
    public void onCloseError() {
        // An error means the request itself failed, so there is no code or message; only the
        // command name fills the failure format.
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_close)));
    }

    @Override
    public void onOpenSuccess() {
        updateState(true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public void onOpenFailure(String code, String msg) {
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_switches_1_command_open), code, msg));
    }

    @Override
    public void onOpenError() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_switches_1_command_open)));
    }

    ImageView deviceImage;
    TextView stateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_fragment_switches_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deviceImage = (ImageView) view.findViewById(R.id.deviceIv);
        stateText = (TextView) view.findViewById(R.id.stateTv);
        view.findViewById(R.id.deviceIv).setOnClickListener(this::onClick);
        // The presenter must be set before the view is created, or this throws
        // NullPointerException; the first drawn state comes from the app's device record, not from
        // a stream response.
        updateState(presenter.isOn());
    }

    private void updateState(boolean open) {
        // The tag keeps the drawn state so that onClick can read it back; it is the only record
        // here of what is shown.
        deviceImage.setTag(open);
        deviceImage.setImageResource(open ? R.drawable.device_switch_open_large : R.drawable.device_switch_close_large);
        stateText.setText(open ? R.string.device_switches_1_state_open : R.string.device_switches_1_state_close);
    }

    public void onClick(View view) {
        //如果是被动触发式
        if (isPassiveSwitch()) {
            showLongToast(R.string.device_switch_passive_tips);
            return;
        }

        if (view.getId() == R.id.deviceIv) {
            // A null tag (nothing drawn yet) and false both lead to turnOn(); only a tag of true
            // sends turnOff().
            Boolean open = (Boolean) deviceImage.getTag();
            if (open != null && open) {
                presenter.turnOff();
            } else {
                presenter.turnOn();
            }
        }
    }


    @Override
    public void onSteamInfoChange(String streamid, String value) {
        // Only the POWER1 stream matters; any value other than "1" or "2" leaves the display
        // unchanged.
        if (TextUtils.isEmpty(streamid)) return;
        if (streamid.equals(PlugPowerSwitch.POWER1.streamid())) {
            if ("1".equals(value)) {
                updateState(true);
            } else if ("2".equals(value)) {
                updateState(false);
            }
        }

    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse deviceStreamResponse) {
        // Each guard returns quietly, so a failed, empty or partial response never changes the
        // display; null entries in the list are skipped.
        if (!deviceStreamResponse.isSuccess()) return;
        if (deviceStreamResponse.result == null) return;
        List<GetDeviceStreamResponse.Stream> streams = deviceStreamResponse.result.streams;
        if (streams == null || streams.isEmpty()) return;
        for (GetDeviceStreamResponse.Stream stream : streams) {
            if (stream != null) {
                onSteamInfoChange(stream.stream_id, stream.current_value);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onEvent(TransmissionStringMessage wifiAppMessage) {
          // Messages that arrive while no presenter is set are dropped, since the feed id passed
          // to the base handler comes from the presenter.
          if (presenter == null) return;
         super.onEvent(presenter.getFeedId(), wifiAppMessage);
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
    protected void onEventSteamInfoChange(String streamid, String value) {
        // The base handling runs first; the animation and toast are added only for touch switches
        // and only for the POWER1 stream.
        super.onEventSteamInfoChange(streamid, value);
        //按键一被触发
        if (isTouchSwitch() && streamid.equals(PlugPowerSwitch.POWER1.streamid())) {
            startSwitchAnimation(deviceImage);
            showLongToast("按键一被触发");
        }
    }
}
