/*
 * Shows one sensor device: its picture, a state text and a voltage indicator, above a list of log
 * entries. initInject builds the Dagger component from a module made of this fragment, the feed id
 * and the uuid, which sets the presenter field. onViewCreated then sets up the list, starts
 * loading logs, picks the picture from the presenter's mUUIDA and shows any stored state. Stream
 * responses update the state text through onSteamInfoChange. Bus messages are handed to the
 * parent's onEvent with this feed id while the fragment is registered, from onCreate to onDestroy.
 */
package com.brirebex.smarthome.wifiapp.device.sensorhuman;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.device.stream.Streams;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;

import java.util.List;

public class SensorHumanFragment extends DeviceLogsFragment implements SensorContract.SensorView {

    public static final String TAG = SensorHumanFragment.class.getName();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.mainIV)
    ImageView mainIV;
    @BindView(R.id.stateIV)
    ImageView stateIV;
    @BindView(R.id.stateTV)
    TextView stateTV;

    SensorHumanPresenter presenter;
    @BindView(R.id.vlotageState)
    TextView vlotageState;

    /**
     * The feed id and uuid go into the arguments bundle under "feedId" and "uuid", and Android
     * restores fragment arguments when the fragment is recreated.
     */
    public static SensorHumanFragment newInstance(long feedId, String uuid) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        SensorHumanFragment fragment = new SensorHumanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The members injector writes the presenter field directly, so the value returned here is the
     * presenter just built. Every call creates a new component and a new presenter.
     */
    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        DaggerSensorHumanComponent.builder()
                .baseAppComponent(baseAppComponent())
                .sensorHumanPresenterModule(new SensorHumanPresenterModule(this, feedId, uuid))
                .build()
                .inject(this);

        return presenter;
    }

    /**
     * The cast requires a SensorHumanPresenter; any other presenter type throws ClassCastException
     * here.
     */
    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        this.presenter = (SensorHumanPresenter) presenter;
        Log.e(TAG, "setPresenter mSensorTempPresenter = " + this.presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain every view bound above, because ButterKnife.bind throws when a
        // required view is missing.
        View root = inflater.inflate(R.layout.device_fragment_sensor_humananddoor, container, false);
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter must already be set here, or these calls and the mUUIDA read below throw
        // NullPointerException.
        setupList(recyclerView, swipeRefreshLayout, presenter, 0);
        presenter.loadLogs(true);

        // Models not listed keep whatever image the layout gives mainIV.
        UUIDA uuida = presenter.mUUIDA;
        if (uuida == UUIDA.ATARZ6A1 || uuida == UUIDA.ATARWBB1) {
            mainIV.setImageResource(R.drawable.device_main_sensor_human);
        } else if (uuida == UUIDA.ATARZ7A1) {
            mainIV.setImageResource(R.drawable.device_main_sensor_door);
        } else if (uuida == UUIDA.ATARZ9A1) {
            mainIV.setImageResource(R.drawable.device_main_sensor_alarm);
        } else if(uuida == UUIDA.ATART1A1) { // 433zax门磁
            mainIV.setImageResource(R.drawable.device_share_433_zax_door);
        } else if(uuida == UUIDA.ATART2A1) { // 433zax人体
            mainIV.setImageResource(R.drawable.device_share_433_zax_human);
        } else if (uuida == UUIDA.ATART3A1 || uuida == UUIDA.ATART3A2) { // 433燃气
            mainIV.setImageResource(R.drawable.device_share_433_zax_combustible_gas);
        } else if (uuida == UUIDA.ATART4A1) { // 433烟感
            mainIV.setImageResource(R.drawable.device_share_433_zax_smoke);
        } else if (uuida == UUIDA.ATART5A1) { // 433水浸
            mainIV.setImageResource(R.drawable.device_share_433_zax_water_immersion);
        } else if(uuida == UUIDA.ATART3A3) { // NB燃气硬件
            mainIV.setImageResource(R.drawable.device_share_nb_combustible_gas_with_hand);
        }

        // ~状态
        DeviceRepository.DeviceRecord it = baseAppDevicesInterface().findDeviceItem(presenter.getFeedId(), Streams.STATE1.streamid());
        // The stored record for this feed's STATE1 stream is passed with its name as the stream id
        // and its address as the value. When there is no record, nothing is shown.
        if (it != null) onSteamInfoChange(it.name, it.address);
    }

    /**
     * Failed responses, a missing result and an empty stream list are ignored. Otherwise each
     * non-null stream's id and current value go to onSteamInfoChange in list order, so a later
     * entry for the same stream overwrites an earlier one.
     */
    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        if (response.isSuccess() == false) return;
        if (response.result == null) return;

        List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
        if (streams == null || streams.isEmpty()) return;

        for (GetDeviceStreamResponse.Stream it : streams) {
            if(it == null) continue;
            onSteamInfoChange(it.stream_id, it.current_value);
        }

    }

    /**
     * Registering here and unregistering in onDestroy limits bus delivery to the fragment's
     * lifetime.
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Events that arrive before injection are dropped, because the presenter, and with it the feed
     * id, is not set yet.
     */
    @Subscribe
    public void onEvent(TransmissionStringMessage event) {
        if (presenter == null) return;
        super.onEvent(presenter.getFeedId(), event);
    }

    /**
     * Maps a stream value to the on-screen state. For STATE1, "1" and "2" pick a pair of labels by
     * model group: present or absent for ATARZ6A1, ATARWBB1 and ATART2A1; open or closed for
     * ATARZ7A1 and ATART1A1; alarm or no alarm for the other listed models. For "voltage", "1"
     * shows vlotageState and "2" hides it, so ("voltage","1") makes it visible. Empty stream ids,
     * other ids and other values leave the views unchanged.
     */
    @Override
    public void onSteamInfoChange(String streamId, String stateInfo) {
        if (TextUtils.isEmpty(streamId)) return;
        UUIDA uuida = presenter.mUUIDA;
        if (streamId.equals(Streams.STATE1.streamid())) {
            if ("1".equals(stateInfo)) {
                if (uuida == UUIDA.ATARZ6A1 || uuida == UUIDA.ATARWBB1 || uuida == UUIDA.ATART2A1) {
                    stateTV.setText("有人");
                } else if (uuida == UUIDA.ATARZ7A1 || uuida == UUIDA.ATART1A1) {
                    stateTV.setText("开门");
                } else if (uuida == UUIDA.ATARZ9A1 || uuida == UUIDA.ATART3A1 || uuida == UUIDA.ATART4A1 || uuida == UUIDA.ATART5A1 || uuida == UUIDA.ATART3A2 || uuida == UUIDA.ATART3A3) {
                    stateTV.setText("报警");
                }
            } else if ("2".equals(stateInfo)) {
                if (uuida == UUIDA.ATARZ6A1 || uuida == UUIDA.ATARWBB1 || uuida == UUIDA.ATART2A1) {
                    stateTV.setText("无人");
                } else if (uuida == UUIDA.ATARZ7A1 || uuida == UUIDA.ATART1A1) {
                    stateTV.setText("关门");
                } else if (uuida == UUIDA.ATARZ9A1 || uuida == UUIDA.ATART3A1 || uuida == UUIDA.ATART4A1 || uuida == UUIDA.ATART5A1 || uuida == UUIDA.ATART3A2 || uuida == UUIDA.ATART3A3) {
                    stateTV.setText("无报警");
                }
            }
        } else if(streamId.equals("voltage")){
            if ("1".equals(stateInfo)) {
                vlotageState.setVisibility(View.VISIBLE);
            } else if ("2".equals(stateInfo)){
                vlotageState.setVisibility(View.INVISIBLE);
            }
        }
    }
}
