/*
 * Displays and controls a thermostat: set temperature, room temperature, power, mode and wind
 * speed. Every display change funnels through onSteamInfoChange, whether the value comes from
 * stored values at view creation, from a stream query result or from the onXxxSet callbacks.
 * onSteamInfoChange records state as image tags; clicks read those tags and ask the presenter for
 * the next value. The screen changes only when a callback or a stream update reports the new
 * value. The presenter arrives through setPresenter after initInject builds the Dagger component,
 * and bus registration is tied to onCreate and onDestroy.
 */
package com.brirebex.smarthome.wifiapp.device.thermostat;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.device.stream.Thermostat;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;

public class ThermostatFragment extends DeviceTimerBaseFragment implements ThermostatContract.ThermostatView {

    public static final String TAG = ThermostatFragment.class.getName();

    /**
     * Assigned in setPresenter by a cast; it stays null until then, which onEvent checks for.
     */
    ThermostatPresenterImpl presenter;


    @BindView(R.id.modelCtlIv)
    ImageView modelCtlIv;
    @BindView(R.id.arcProgress)
    ArcProgress arcProgress;
    @BindView(R.id.modelShowIv)
    ImageView modelShowIv;
    @BindView(R.id.windSpeedShowIv)
    ImageView windSpeedShowIv;
    @BindView(R.id.windSpeedCtlIv)
    ImageView windSpeedCtlIv;
    @BindView(R.id.tempTv)
    TextView tempTv;
    @BindView(R.id.powerCtlIv)
    ImageView powerCtlIv;
    @BindView(R.id.houseTempTv)
    TextView houseTempTv;
    @BindView(R.id.openStateTv)
    TextView openStateTv;


    Unbinder unbinder;

    /**
     * Feed id and uuid travel in the arguments bundle under the keys "feedId" and "uuid", which
     * Android keeps when the fragment is recreated.
     */
    public static ThermostatFragment newInstance(long feedId, String uuid) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        ThermostatFragment fragment = new ThermostatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.device_fragment_thermostat, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A 175 degree arc with a 7 dp stroke, converted to pixels for the current screen density.
        arcProgress.setArcAngle(175.0F);
        arcProgress.setStrokeWidth(com.github.lzyzsd.circleprogress.Utils.dp2px(getResources(), 7.0F));
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /**
         * 设置本地缓存的值
         */
        final String keyTemperature = Thermostat.TEMPERATURE.streamid();
        // Each stream is seeded from its stored value, or from a default when that value is null
        // or empty. The value is pushed through onSteamInfoChange, so the screen and the image
        // tags are set before any click.
        String v = presenter.getStoredValue(keyTemperature);
        if (TextUtils.isEmpty(v)) {
            // The default set temperature of 16 also sets the arc progress to 16.
            onSteamInfoChange(keyTemperature, "16");
        } else {
            onSteamInfoChange(keyTemperature, v);
        }

        final String keyTemperature1 = Thermostat.TEMPERATURE1.streamid();
        String v1 = presenter.getStoredValue(keyTemperature1);
        if (TextUtils.isEmpty(v1)) {
            // The room temperature default of 18 only sets its text and never touches the arc.
            onSteamInfoChange(keyTemperature1, "18");
        } else {
            onSteamInfoChange(keyTemperature1, v1);
        }

        final String keyPower = Thermostat.POWER.streamid();
        String v2 = presenter.getStoredValue(keyPower);
        if (TextUtils.isEmpty(v2)) {
            // Default "2" renders as STOP with greyed controls and leaves the power tag at "2", so
            // the first power click requests on.
            onSteamInfoChange(keyPower, "2");
        } else {
            onSteamInfoChange(keyPower, v2);
        }

        final String keyHeat = Thermostat.HEAT.streamid();
        String v3 = presenter.getStoredValue(keyHeat);
        if (TextUtils.isEmpty(v3)) {
            // Default "1" shows the cool mode icon.
            onSteamInfoChange(keyHeat, "1");
        } else {
            onSteamInfoChange(keyHeat, v3);
        }

        final String keyWind = Thermostat.WIND.streamid();
        String v4 = presenter.getStoredValue(keyWind);
        if (TextUtils.isEmpty(v4)) {
            // Default "3" shows the low wind icon, so the next wind click requests "2".
            onSteamInfoChange(keyWind, "3");
        } else {
            onSteamInfoChange(keyWind, v4);
        }

    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse getDeviceStreamResponse) {
        // Unsuccessful responses are ignored, and a null result or an empty stream list ends
        // processing. Null entries are skipped, so one bad entry does not stop the rest.
        if (getDeviceStreamResponse.isSuccess()) {
            if (getDeviceStreamResponse.result == null) return;

            List<GetDeviceStreamResponse.Stream> stream = getDeviceStreamResponse.result.streams;
            if (stream == null || stream.isEmpty()) return;

            for (GetDeviceStreamResponse.Stream s : stream) {
                if (s == null) continue;
                onSteamInfoChange(s.stream_id, s.current_value);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy, which bounds the period in which onEvent receives
        // bus messages.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // Messages that arrive before setPresenter are dropped, because the feed id comes from the
        // presenter.
        if (presenter == null) return;

        super.onEvent(presenter.getFeedId(), message);
    }

    @Override
    protected void onEventSteamInfoChange(String streamId, String value) {
        super.onEventSteamInfoChange(streamId, value);
    }

    @Override
    public void onSteamInfoChange(String streamId, String value) {
        // Null or empty values are ignored, so a blank stream value never clears what is shown.
        if (TextUtils.isEmpty(value)) return;

        if (Thermostat.TEMPERATURE.streamid().equals(streamId)) {
            tempTv.setText(value);
            // The text always shows the raw value, but the arc moves only for integers. For
            // "21.5", parseInt throws, the catch swallows it and the arc keeps its previous
            // progress.
            try {
                int tmp = Integer.parseInt(value);
                arcProgress.setProgress(tmp);
            } catch (Exception e) {

            }
        } else if (Thermostat.TEMPERATURE1.streamid().equals(streamId)) {
            houseTempTv.setText(value);
        } else if (Thermostat.POWER.streamid().equals(streamId)) {
            if ("1".equals(value)) {
                // The tag records the power state for onViewClicked; values other than "1" and "2"
                // change neither the tag nor the images.
                powerCtlIv.setTag("1");
                powerCtlIv.setImageResource(R.drawable.thermostat_power_open);
                modelCtlIv.setImageResource(R.drawable.thermostat_model_ctl);
                windSpeedCtlIv.setImageResource(R.drawable.thermostat_wind_speed_ctl);
                openStateTv.setText("RUN");
                openStateTv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.colorPrimary));
            } else if ("2".equals(value)) {
                powerCtlIv.setTag("2");
                powerCtlIv.setImageResource(R.drawable.thermostat_power_close);
                modelCtlIv.setImageResource(R.drawable.thermostat_model_ctl_grey);
                windSpeedCtlIv.setImageResource(R.drawable.thermostat_wind_speed_ctl_grey);
                openStateTv.setText("STOP");
                openStateTv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.thermostat_grey));
            }

        } else if (Thermostat.HEAT.streamid().equals(streamId)) {
            if ("1".equals(value)) {
                // This tag drives the mode toggle in onViewClicked.
                modelShowIv.setTag("1");
                modelShowIv.setImageResource(R.drawable.thermostat_model_cool);
            } else if ("2".equals(value)) {
                modelShowIv.setTag("2");
                modelShowIv.setImageResource(R.drawable.thermostat_model_heat);
            }

        } else if (Thermostat.WIND.streamid().equals(streamId)) {
            if ("1".equals(value)) {
                // Wind tags "1" to "4" map to the high, middle, low and auto icons and feed the
                // wind cycle in onViewClicked.
                windSpeedShowIv.setTag("1");
                windSpeedShowIv.setImageResource(R.drawable.thermostat_wind_speed_high);
            } else if ("2".equals(value)) {
                windSpeedShowIv.setTag("2");
                windSpeedShowIv.setImageResource(R.drawable.thermostat_wind_speed_middle);
            } else if ("3".equals(value)) {
                windSpeedShowIv.setTag("3");
                windSpeedShowIv.setImageResource(R.drawable.thermostat_wind_speed_low);
            } else if ("4".equals(value)) {
                windSpeedShowIv.setTag("4");
                windSpeedShowIv.setImageResource(R.drawable.thermostat_wind_speed_auto);
            }

        }

    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        // Builds a thermostat component from the app component and a module holding this fragment,
        // the feed id and the uuid, then injects into this fragment. The presenter field is
        // returned afterwards.
        DaggerThermostatComponent
                .builder()
                .baseAppComponent(baseAppComponent())
                .presenterModule(new ThermostatModule(this, feedId, uuid))
                .build()
                .inject(this);

        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The cast throws ClassCastException for any presenter that is not a
        // ThermostatPresenterImpl.
        this.presenter = (ThermostatPresenterImpl) presenter;

        Log.e(TAG, "setPresenter mSlotPresenter = " + this.presenter);
    }


    //========================================设备控制===============================================

    @Override
    public final void onPowerSet(boolean on) {
        // A confirmed power change is drawn by the same path as a stream update: true becomes "1"
        // and false becomes "2".
        onSteamInfoChange(Thermostat.POWER.streamid(), on ? "1" : "2");
    }

    @Override
    public final void onPowerFailed(boolean on, String code, String msg) {
        // The server error code and message are combined with the on/off label into one toast.
        showShortToast(getHttpResponseError(on ? "开" : "关", code, msg));
    }

    @Override
    public final void onPowerError(boolean on) {
        // Formats the command-failure string with the on/off label; unlike onPowerFailed, it shows
        // no server code or message.
        showShortToast(getString(R.string.device_send_command_failure_format, on ? "开" : "关"));
    }

    @Override
    public final void onTemperatureSet(int temperature) {
        // The int is turned back into text so that the arc and label update through
        // onSteamInfoChange.
        onSteamInfoChange(Thermostat.TEMPERATURE.streamid(), String.valueOf(temperature));
    }

    @Override
    public final void onTemperatureFailed(String code, String msg) {
        showShortToast(getHttpResponseError("设置温度", code, msg));
    }

    @Override
    public final void onTemperatureError() {
        showShortToast(getString(R.string.device_send_command_failure_format, "设置温度"));
    }

    @Override
    public final void onHeatSet(String heat) {
        // The mode string goes through onSteamInfoChange unchanged, so only "1" and "2" change the
        // icon and tag.
        onSteamInfoChange(Thermostat.HEAT.streamid(), heat);
    }

    @Override
    public final void onHeatFailed(String code, String msg) {
        showShortToast(getHttpResponseError("设置模式", code, msg));
    }

    @Override
    public final void onHeatError() {
        showShortToast(getString(R.string.device_send_command_failure_format, "设置模式"));
    }

    @Override
    public final void onWindSet(String wind) {
        // Only "1" to "4" change the wind icon and tag; other strings are ignored.
        onSteamInfoChange(Thermostat.WIND.streamid(), wind);
    }

    @Override
    public final void onWindFailed(String code, String msg) {
        showShortToast(getHttpResponseError("设置风速", code, msg));
    }

    @Override
    public final void onWindError() {
        showShortToast(getString(R.string.device_send_command_failure_format, "设置风速"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, after the base teardown.
        unbinder.unbind();
    }

    @OnClick({ R.id.powerCtlIv, R.id.tmpIncreaseIv, R.id.tmpDecreaseIv, R.id.modelCtlIv, R.id.windSpeedCtlIv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.powerCtlIv:
                // Tag "1" (shown as RUN) requests off, while "2" or a missing tag requests on. The
                // tag itself changes only when onSteamInfoChange handles a power value.
                Object tag = powerCtlIv.getTag();
                boolean on;
                if ("1".equals(tag)) {
                    on = false;
                } else if ("2".equals(tag)) {
                    on = true;
                } else {
                    on = true;
                }
                presenter.setPower(on);
                break;
            case R.id.tmpIncreaseIv:
                // Temperature, mode and wind requests are sent only while the power tag is "1";
                // otherwise a toast says the device is not on.
                if ("1".equals(powerCtlIv.getTag())) {
                    // The new set point is one above the arc progress, clamped to 0..32. At 32 the
                    // result 33 is clamped back, so 32 is sent again.
                    int progress = arcProgress.getProgress();
                    progress += 1;
                    if (progress > 32) {
                        progress = 32;
                    } else if (progress < 0) {
                        progress = 0;
                    }
                    presenter.setTemperature(progress);
                } else {
                    showShortToast("未开机，无法设置温度！");
                }
                break;
            case R.id.tmpDecreaseIv:
                if ("1".equals(powerCtlIv.getTag())) {
                    // The new set point is one below the arc progress, with the same clamp: at 0
                    // the result -1 becomes 0.
                    int progress = arcProgress.getProgress();
                    progress -= 1;
                    if (progress > 32) {
                        progress = 32;
                    } else if (progress < 0) {
                        progress = 0;
                    }
                    presenter.setTemperature(progress);
                } else {
                    showShortToast("未开机，无法设置温度！");
                }
                break;
            case R.id.modelCtlIv:
                if ("1".equals(powerCtlIv.getTag())) {
                    Object tagH = modelShowIv.getTag();
                    // The mode toggles between "1" and "2"; any other tag, including none,
                    // requests "1".
                    if ("1".equals(tagH)) {
                        presenter.setHeat("2");
                    } else {
                        presenter.setHeat("1");
                    }
                } else {
                    showShortToast("未开机，无法设置模式！");
                }

                break;
            case R.id.windSpeedCtlIv:
                if ("1".equals(powerCtlIv.getTag())) {
                    Object tagW = windSpeedShowIv.getTag();
                    // Wind requests cycle 3, 2, 1, 4 and then back to 3; tag "4" or no tag
                    // requests "3".
                    if ("1".equals(tagW)) {
                        presenter.setWind("4");
                    } else if ("2".equals(tagW)) {
                        presenter.setWind("1");
                    } else if ("3".equals(tagW)) {
                        presenter.setWind("2");
                    } else {
                        presenter.setWind("3");
                    }
                } else {
                    showShortToast("未开机，无法设置风速！");
                }

                break;
        }
    }


}
