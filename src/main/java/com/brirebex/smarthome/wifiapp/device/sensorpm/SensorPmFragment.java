/*
 * Shows a PM sensor device's PM1, PM2.5, PM10, temperature and humidity readings. Every value
 * passes through onSteamInfoChange, which routes it to a TextView by stream id. Values are fed
 * first from cached device records in onViewCreated, then from stream responses in
 * onGetDeviceStreamNext. PM2.5 also picks a status band, which recolours the status label and the
 * page background and, inside a BaseActivity, the status bar and toolbar. initInject builds a
 * DaggerSensorPmComponent around this fragment, feed id and uuid to fill the presenter field.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.event.DeviceSetTimerDeleteSuccessEvent;
import com.brirebex.smarthome.base.event.DeviceSetTimerSaveSuccessEvent;
import com.brirebex.smarthome.device.stream.EnvironmentSensor;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;

public class SensorPmFragment extends DeviceTimerBaseFragment implements SensorPmContract.View {

    public static final String TAG = SensorPmFragment.class.getName();

    @BindView(R.id.pm25Tv)
    TextView pm25Tv;

    @BindView(R.id.pm25StatusTv)
    TextView pm25StatusTv;

    @BindView(R.id.tempTv)
    TextView tempTv;

    @BindView(R.id.humTv)
    TextView humTv;

    @BindView(R.id.pm1Tv)
    TextView pm1Tv;

    @BindView(R.id.pm10Tv)
    TextView pm10Tv;

    @BindView(R.id.fragmentLayout)
    LinearLayout fragmentLayout;

    /**
     * Set by component injection in initInject and by setPresenter. onViewCreated and onClick
     * dereference it directly, so it must be set before the view is created or a click arrives.
     */
    SensorPmPresenter presenter;

    /**
     * Stores the feed id and uuid under the keys "feedId" and "uuid"; whatever reads these
     * arguments back must use the same keys.
     */
    public static SensorPmFragment newInstance(long feedId, String uuid) {
        Bundle bundle = new Bundle();
        bundle.putLong("feedId", feedId);
        bundle.putString("uuid", uuid);
        SensorPmFragment fragment = new SensorPmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_fragment_pm_sensor, container, false);
        // Fills the @BindView fields and click handlers; updatePm25 and onSteamInfoChange write to
        // these views, so they depend on this having run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each lookup combines the presenter's feed id with one stream id. The record's name is
        // passed as the stream id, so a record only shows if its name equals that stream's id.
        DeviceRepository.DeviceRecord pm1 = baseAppDevicesInterface().findDeviceItem(presenter.getFeedId(), EnvironmentSensor.PM1.streamid());
        if (pm1 != null) {
            onSteamInfoChange(pm1.name, pm1.address);
        }
        DeviceRepository.DeviceRecord pm25 = baseAppDevicesInterface().findDeviceItem(presenter.getFeedId(), EnvironmentSensor.PM25.streamid());
        // Without a usable cached PM2.5 value, show the default reading 21
        if (pm25 != null) {
            try {
                // Parsing first sends a value that is not a whole number, such as "12.5", to the
                // catch below. A valid value is passed on re-formatted, so "035" becomes "35".
                int pm25Value = Integer.parseInt(pm25.address);
                onSteamInfoChange(pm25.name, String.valueOf(pm25Value));
            } catch (Exception e) {
                updatePm25(21);
            }
        } else {
            updatePm25(21);
        }
        DeviceRepository.DeviceRecord pm10 = baseAppDevicesInterface().findDeviceItem(presenter.getFeedId(), EnvironmentSensor.PM10.streamid());
        if (pm10 != null) {
            onSteamInfoChange(pm10.name, pm10.address);
        }
        DeviceRepository.DeviceRecord temp = baseAppDevicesInterface().findDeviceItem(presenter.getFeedId(), EnvironmentSensor.TEMPERATURE.streamid());
        if (temp != null) {
            onSteamInfoChange(temp.name, temp.address);
        }
        DeviceRepository.DeviceRecord hum = baseAppDevicesInterface().findDeviceItem(presenter.getFeedId(), EnvironmentSensor.HUMIDITY.streamid());
        if (hum != null) {
            onSteamInfoChange(hum.name, hum.address);
        }
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        // Failed responses, responses without a result and responses with no streams are ignored,
        // leaving the shown values as they are.
        if (!response.isSuccess()) {
            return;
        }
        if (response.result == null) {
            return;
        }
        List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
        if (streams == null || streams.isEmpty()) {
            return;
        }
        // Null entries are skipped, and a stream whose id matches none of the five sensors passes
        // through onSteamInfoChange without effect.
        for (GetDeviceStreamResponse.Stream stream : streams) {
            if (stream != null) {
                onSteamInfoChange(stream.stream_id, stream.current_value);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Dropping either call leaves this fragment
        // subscribed to the bus.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        SensorPmPresenter presenter = this.presenter;
        // Until a presenter is set, bus messages are dropped, because the base handler needs its
        // feed id.
        if (presenter == null) {
            return;
        }
        super.onEvent(presenter.getFeedId(), message);
    }

    @OnClick({R.id.pmLayout, R.id.tempAndHumLayout})
    public void onClick(View view) {
        // Both layouts call DeviceActivity.openDeviceDetail with the same feed id and uuid; only
        // the final argument, "pm_chart" or "temp_humi", differs.
        switch (view.getId()) {
            case R.id.pmLayout:
                DeviceActivity.openDeviceDetail(getActivity(), presenter.getFeedId(), presenter.getUUID(), "pm_chart");
                break;
            case R.id.tempAndHumLayout:
                DeviceActivity.openDeviceDetail(getActivity(), presenter.getFeedId(), presenter.getUUID(), "temp_humi");
                break;
        }
    }

    /**
     * Shows the number as given, then picks the first band whose upper bound it is below. For
     * example, 54 gives band 1, 55 gives band 2, 129 gives band 3, and 310 or more gives band 6;
     * negatives land in band 1. Each band sets its own status text and label background. Its
     * colour is shared by the page background and the activity bars.
     */
    private void updatePm25(int pm25) {
        pm25Tv.setText(String.valueOf(pm25));
        int colorId;
        if (pm25 < 55) {
            colorId = R.color.device_pm_bg_1;
            pm25StatusTv.setText(R.string.device_pm_pm25_status_1);
            pm25StatusTv.setBackgroundResource(R.drawable.device_pm_pm25_status_bg_1);
        } else if (pm25 < 110) {
            colorId = R.color.device_pm_bg_2;
            pm25StatusTv.setText(R.string.device_pm_pm25_status_2);
            pm25StatusTv.setBackgroundResource(R.drawable.device_pm_pm25_status_bg_2);
        } else if (pm25 < 130) {
            colorId = R.color.device_pm_bg_3;
            pm25StatusTv.setText(R.string.device_pm_pm25_status_3);
            pm25StatusTv.setBackgroundResource(R.drawable.device_pm_pm25_status_bg_3);
        } else if (pm25 < 200) {
            colorId = R.color.device_pm_bg_4;
            pm25StatusTv.setText(R.string.device_pm_pm25_status_4);
            pm25StatusTv.setBackgroundResource(R.drawable.device_pm_pm25_status_bg_4);
        } else if (pm25 < 310) {
            colorId = R.color.device_pm_bg_5;
            pm25StatusTv.setText(R.string.device_pm_pm25_status_5);
            pm25StatusTv.setBackgroundResource(R.drawable.device_pm_pm25_status_bg_5);
        } else {
            colorId = R.color.device_pm_bg_6;
            pm25StatusTv.setText(R.string.device_pm_pm25_status_6);
            pm25StatusTv.setBackgroundResource(R.drawable.device_pm_pm25_status_bg_6);
        }
        fragmentLayout.setBackgroundResource(colorId);
        FragmentActivity activity = getActivity();
        // Only a BaseActivity offers setStatusAndToolbarResource. A detached fragment or another
        // activity type keeps its bars unchanged, while the page background still changes.
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).setStatusAndToolbarResource(colorId);
        }
    }

    @Override
    public void onSteamInfoChange(String streamId, String value) {
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        if (streamId.equals(EnvironmentSensor.PM1.streamid())) {
            // PM1 and PM10 are shown as received, without parsing, so "12.5" appears unchanged; an
            // empty value keeps the previous text.
            if (!TextUtils.isEmpty(value)) {
                pm1Tv.setText(value);
            }
        } else if (streamId.equals(EnvironmentSensor.PM25.streamid())) {
            if (!TextUtils.isEmpty(value)) {
                // Only whole numbers reach updatePm25. A value such as "40.2" or "abc" is dropped,
                // and the previous PM2.5 display and colours stay.
                try {
                    int pm25Value = Integer.parseInt(value);
                    updatePm25(pm25Value);
                } catch (Exception e) {
                }
            }
        } else if (streamId.equals(EnvironmentSensor.PM10.streamid())) {
            if (!TextUtils.isEmpty(value)) {
                pm10Tv.setText(value);
            }
        } else if (streamId.equals(EnvironmentSensor.TEMPERATURE.streamid())) {
            // Unlike the PM branches there is no empty check here: an empty or null value throws
            // in parseDouble and is caught, keeping the old text. Rounding turns 23.5 into 24 and
            // -0.5 into 0.
            try {
                long temp = Math.round(Double.parseDouble(value)); //四舍五入
                tempTv.setText(String.valueOf(temp));
            } catch (Exception e) {
            }
        } else if (streamId.equals(EnvironmentSensor.HUMIDITY.streamid())) {
            try {
                // Rounds the same way as temperature, so 45.5 shows as 46 and 45.4 as 45.
                long hum = Math.round(Double.parseDouble(value));
                humTv.setText(String.valueOf(hum));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        DaggerSensorPmComponent
                .builder()
                .baseAppComponent(baseAppComponent())
                .sensorPmPresenterModule(new SensorPmModule(this, feedId, uuid))
                .build().inject(this);
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        // The base class receives the presenter first. A presenter that is not a SensorPmPresenter
        // then throws ClassCastException after the base class has already stored it.
        super.setPresenter(presenter);
        this.presenter = (SensorPmPresenter) presenter;
        Log.e(TAG, "setPresenter mSensorPmPresenter = " + this.presenter);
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
}
