/*
 * Shows a gas sensor's state, its concentration and a log list for one device feed. initInject
 * builds the component with the fragment itself as the view and returns the injected presenter,
 * and setPresenter stores it for later calls. Once the view exists, the list is set up, logs load
 * and the stored state record is shown. After that, stream values from HTTP responses and from bus
 * messages all pass through onSteamInfoChange, which maps stream ids to the bound text views. The
 * fragment stays registered on the bus from onCreate until onDestroy.
 */
package com.brirebex.smarthome.wifiapp.device.sensorgaslel;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.device.DeviceConstants;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceLogsFragment;

import java.util.List;

public class SensorGasLELFragment extends DeviceLogsFragment implements SensorGasLELContract.View {

    public static final String TAG = SensorGasLELFragment.class.getName();

    SensorGasLELPresenter presenter;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.stateTv)
    TextView stateTv;
    @BindView(R.id.gasValueTv)
    TextView gasValueTv;
    @BindView(R.id.stateTipEnTv)
    TextView stateTipEnTv;
    @BindView(R.id.stateTipTv)
    TextView stateTipTv;



    public static SensorGasLELFragment newInstance(long feedId, String uuid) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        SensorGasLELFragment fragment = new SensorGasLELFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.device_fragment_sensor_gas_lel, container, false);
        // Binding has to happen here, because the @BindView fields used in onViewCreated and
        // onSteamInfoChange stay null until it does.
        ButterKnife.bind(this, root);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupList(recyclerView, swipeRefreshLayout, presenter, 0);

        presenter.loadLogs(true);

        //初始状态
        DeviceRepository.DeviceRecord entity = baseAppDevicesInterface().findDeviceItem(presenter.getFeedId(), DeviceConstants.GasStream.STATE1.streamid());
        if (entity!=null){
            onSteamInfoChange(entity.name, entity.address);
        }
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse getDeviceStreamResponse) {

        //获取设备流信息(可能很多个流)
        if (getDeviceStreamResponse.isSuccess()) {

            if (getDeviceStreamResponse.result == null) {
                return;
            }

            List<GetDeviceStreamResponse.Stream> streams = getDeviceStreamResponse.result.streams;
            if (streams == null || streams.isEmpty()) {
                return;
            } else {

                for (GetDeviceStreamResponse.Stream stream : streams) {
                    if (stream != null) {
                        onSteamInfoChange(stream.stream_id, stream.current_value);
                    }
                }
            }
        }
    }



    //---------------------------------[接收来自rxbus的推送]----------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy() stops bus events from reaching a fragment that is
        // being torn down.
        RxBusHelper.unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onEvent(TransmissionStringMessage transmissionStringMessage) {
        // Messages can arrive between bus registration in onCreate and presenter injection. The
        // feed id used for filtering comes from the presenter, so such messages are dropped.
        if (presenter==null) return ;
        //检查属于此页面的才处理
        super.onEvent(presenter.getFeedId(), transmissionStringMessage);
    }

    @Override
    public void onSteamInfoChange(String streamId, String value) {
        // Streams other than STATE1 and CONCENTRATION1 fall through both branches and change
        // nothing.
        if (TextUtils.isEmpty(streamId)) return;

        if (streamId.equals(DeviceConstants.GasStream.STATE1.streamid())) {
            if (!TextUtils.isEmpty(value)) {
                // Only the first character decides the state. "1", "10" and "1.5" all show the
                // texts paired with GAS NORMAL, "2..." the alarm texts, "3..." fault, "4..."
                // initialising, and anything else the unknown texts.
                if (value.startsWith("1")){
                    stateTv.setText("正常");
                    stateTipTv.setText("未探测到燃气，环境安全");
                    stateTipEnTv.setText("GAS NORMAL");
                } else if (value.startsWith("2")){
                    stateTv.setText("报警");
                    stateTipTv.setText("探测到燃气，环境异常");
                    stateTipEnTv.setText("GAS LEAKACE");
                } else if (value.startsWith("3")){
                    stateTv.setText("故障");
                    stateTipTv.setText("设备故障，请检查设备");
                    stateTipEnTv.setText("FAULT");
                } else if (value.startsWith("4")){
                    stateTv.setText("初始化");
                    stateTipTv.setText("设备正在初始化，请稍等");
                    stateTipEnTv.setText("INITIAL");
                } else {
                    stateTv.setText("未知");
                    stateTipTv.setText("未知");
                    stateTipEnTv.setText("UNKNOWN");
                }
            } else {
                stateTv.setText("未知");
                stateTipTv.setText("未知");
            }

        } else if (streamId.equals(DeviceConstants.GasStream.CONCENTRATION1.streamid())) {

            if (!TextUtils.isEmpty(value)) {
                // A one-character reading is zero-padded to two digits, so "5" shows "05", while
                // "12" and "123" show unchanged. A null or empty value shows "00".
                if (value.length()==1){
                    gasValueTv.setText("0"+value);
                } else {
                    gasValueTv.setText(value);
                }
            } else {
                gasValueTv.setText("00");
            }
        }
    }


    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {

        // Every call builds a new component and presenter, with this fragment placed in the module
        // as the view.
        DaggerSensorGasLELComponent.builder()
                .baseAppComponent(baseAppComponent())
                .presenterModule(new SensorGasLELPresenterModule(this, feedId, uuid))
                .build()
                .injectMembers(this);

        return presenter;
    }


    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The base class receives the presenter first. The cast then throws ClassCastException for
        // any other presenter type.
        this.presenter = (SensorGasLELPresenter) presenter;
        Log.e(TAG, "setPresenter mSensorTempPresenter = " + this.presenter);
    }



}
