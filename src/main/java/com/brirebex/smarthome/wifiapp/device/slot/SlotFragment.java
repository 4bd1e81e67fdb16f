/*
 * Shows one switchable slot as an image and a state label, and turns taps on the image into open
 * or close commands sent through SlotPresenter. The displayed open state lives in the image's tag:
 * updateState() writes it and onClick() reads it to choose the command. The display is set from
 * the presenter's cached record when the view is created, from device stream responses, and from
 * command results reported back through the SlotContract.View callbacks. initInject() builds the
 * component that supplies the presenter.
 */
package com.brirebex.smarthome.wifiapp.device.slot;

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
import com.brirebex.smarthome.device.stream.UsbPlugStrip;
import com.brirebex.smarthome.resources.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;

public class SlotFragment extends DeviceTimerBaseFragment implements SlotContract.View {

    public static final String TAG = SlotFragment.class.getName();

    /**
     * Arguments survive fragment re-creation by the system, which constructor parameters would
     * not.
     */
    public static SlotFragment newInstance(long feedId, String uuid) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        SlotFragment fragment = new SlotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_fragment_slot, container, false);
    }

    ImageView deviceImage;

    TextView stateText;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deviceImage = view.findViewById(R.id.deviceIv);
        stateText = view.findViewById(R.id.stateTv);

        view.findViewById(R.id.deviceIv).setOnClickListener(this::onClick);

        // presenter must already be set at this point, because it is dereferenced here. Injection
        // therefore has to happen before the view is created.
        updateState(presenter.isOpen());

    }

    /**
     * The tag mirrors what is displayed, and onClick() relies on it. Every state change must go
     * through here so that the tag and the display stay in step.
     */
    private void updateState(boolean isOpen) {
        deviceImage.setTag(isOpen);
        deviceImage.setImageResource(isOpen ? R.drawable.device_slot_open_large : R.drawable.device_slot_close_large);
        stateText.setText(isOpen ? R.string.device_slot_state_open : R.string.device_slot_state_close);
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        // Only successful responses are read. A null result, a null or empty stream list and null
        // entries are all skipped, and each remaining stream is passed to onSteamInfoChange().
        if (response.isSuccess()) {
            if (response.result == null) return;
            List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
            if (streams == null || streams.isEmpty()) return;
            for (GetDeviceStreamResponse.Stream stream : streams) {
                if (stream != null) {
                    onSteamInfoChange(stream.stream_id, stream.current_value);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is registered for its whole lifetime and released in onDestroy(). The two
        // calls must stay paired so the bus does not keep a destroyed fragment.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage msg) {
        // Messages that arrive before injection has set presenter are dropped, since the feed id
        // comes from the presenter.
        if (presenter == null) return;

        super.onEvent(presenter.getFeedId(), msg);
    }


    @Override
    public void onSteamInfoChange(String streamId, String currentValue) {
        // Only the PLUGSEAT1 stream is tracked, and any other stream id is ignored. A value of "1"
        // shows open, "2" shows closed, and any other value, including null, leaves the display
        // unchanged. For example, PLUGSEAT1's id with "2" calls updateState(false).
        if (TextUtils.isEmpty(streamId)) return;
        if (streamId.equals(UsbPlugStrip.PLUGSEAT1.streamid())) {
            if ("1".equals(currentValue)) {
                updateState(true);
            } else if ("2".equals(currentValue)) {
                updateState(false);
            }
        }
    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        // The module receives this fragment as the view, so the presenter built here reports back
        // to this fragment. inject() sets presenter, which is then returned.
        DaggerSlotComponent.builder()
                .baseAppComponent(baseAppComponent())
                .slotPresenterModule(new SlotPresenterModule(this, feedId, uuid))
                .build()
                .inject(this);
        return presenter;
    }

    SlotPresenter presenter;

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The cast throws ClassCastException for any presenter that is not a SlotPresenter.
        this.presenter = (SlotPresenter) presenter;
        Log.e(TAG, "setPresenter mSlotPresenter = " + this.presenter);
    }

    @Override
    public final void onCloseSuccess() {
        // The display switches to closed as soon as a successful reply arrives, and then the base
        // class is asked to refresh the state.
        updateState(false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onCloseError(String error_code, String error_msg) {
        // Builds the message from the close-command label plus the server's code and message,
        // using the base getHttpResponseError().
        String text = getResources()
                .getString(R.string.device_slot_command_close);

        showShortToast(getHttpResponseError(text, error_code, error_msg));
    }

    @Override
    public final void onCloseFailure() {
        // Used when the request itself failed and no server reply exists, so the message names
        // only the command.
        showShortToast(getString(R.string.device_send_command_failure_format,
                getString(R.string.device_slot_command_close)
        ));
    }

    @Override
    public final void onOpenSuccess() {
        updateState(true);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onOpenError(String error_code, String error_msg) {
        String text = getResources().getString(R.string.device_slot_command_open);

        showShortToast(getHttpResponseError(text, error_code, error_msg));
    }

    @Override
    public final void onOpenFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format,
                getString(R.string.device_slot_command_open)
        ));
    }

    /**
     * A tag of true sends close, while false or a tag that was never set sends open. For example,
     * after updateState(true) a tap calls closeSlot().
     */
    public void onClick(View view) {
        if (view.getId() == R.id.deviceIv) {
            Boolean isOpen = (Boolean) deviceImage.getTag();
            if (isOpen != null && isOpen) {
                //关闭
                presenter.closeSlot();
            } else {
                //打开
                presenter.openSlot();
            }
        }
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
