/*
 * Runs the door lock device screen. It builds a list of function rows based on the product type
 * looked up from the "uuid" argument, and sends row taps to remote opening, the stream log or
 * member settings. Remote opening starts with presenter.checkExist, continues through a
 * second-password keypad, and calls openDoorLock only in onSecondCheckSuccess. For ATARNaA1
 * devices, each matching bus message marks the device online and restarts a one-shot 15-second
 * timer that marks it offline again. The "voltage" stream shows the voltage text for value "1" and
 * hides it for "2".
 */
package com.brirebex.smarthome.wifiapp.device.doorlock;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.ListBuilder;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.entity.http.TelecomNBDeviceinfoResponse;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util2.ViewUtils;
import com.brirebex.smarthome.device.stream.UsbPlugStrip;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;
import com.brirebex.smarthome.wifiapp.device.doorlock.DoorLockContract.DoorLockFunctionItem;
import com.brirebex.smarthome.wifiapp.device.log.StreamsLogActivity;
import com.brirebex.smarthome.wifiapp.user.editpwd.CommonAddModifyPwdActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DoorLockFragment extends DeviceTimerBaseFragment implements DoorLockContract.DoorLockView {

    /**
     * Used as the log tag in setPresenter.
     */
    public static final String TAG = DoorLockFragment.class.getName();

    /**
     * Filled by Dagger in initInject and again through setPresenter. It stays null until then,
     * which is why onEvent checks it first.
     */
    DoorLockPresenter presenter;

    ImageView mainImageView;
    TextView stateText;
    TextView voltageStateText;
    /**
     * Read from the "uuid" argument. It is the key for both the product type and the device
     * lookup.
     */
    String deviceUuid;

    UUIDA productType;
    DeviceUUIDInfo deviceInfo;
    View onlineView;

    /**
     * The pending offline timer. updateOnlineState cancels it before it may start a new one, so at
     * most one timer is live at a time.
     */
    Subscription pollSubscription;
    /**
     * The argument keys must match the "uuid" read in onViewCreated and the feedId the base class
     * uses.
     */
    public static DoorLockFragment newInstance(long feedId, String uuid) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        DoorLockFragment fragment = new DoorLockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events stop when the fragment is destroyed.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The root is not attached here because the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.device_fragment_doorlock, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainImageView = (ImageView) view.findViewById(R.id.mainIv);
        stateText = (TextView) view.findViewById(R.id.stateTv);
        voltageStateText = (TextView) view.findViewById(R.id.vlotageState);

        onlineView = view.findViewById(R.id.onlineView);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Each row is bound through bindFunctionItem, and taps are wired after the item list is
        // chosen.
        RecyclerAdapter<DoorLockFunctionItem> adapter = new RecyclerAdapter.Builder<DoorLockFunctionItem>()
                .presenter(new AdapterPresenter())
                .layout(R.layout.device_item_doorlock_function)
                .bind((holder, item) -> bindFunctionItem(holder, item));


        AppApplication app = AppApplication.getInstance();

        // Assumes the fragment was built by newInstance. Without arguments, getArguments returns
        // null and this line throws.
        deviceUuid = getArguments().getString("uuid");
        productType = UUIDA.getUUIDA(deviceUuid);
        deviceInfo = app.getDeviceManager().getDeviceByMac(deviceUuid);

        // ATARNaA1 gets only remote open (id 1) and log (id 3). Other products also get member
        // setting (id 4). These ids are what onFunctionClick switches on.
        if(productType == UUIDA.ATARNaA1 ){
            onlineView.setVisibility(View.VISIBLE);

            List items = new ListBuilder()
                    .add(new DoorLockFunctionItem(1, R.drawable.device_function_doorlock_remote_openlock, R.string.device_function_doorlock_remote_openlock))
                    .add(new DoorLockFunctionItem(3, R.drawable.device_function_doorlock_log, R.string.device_function_doorlock_log))
                    .getItems();

            adapter.setItems(items);



            // Shows the first online mark and, if the cached status is "1", starts the offline
            // timer.
            updateOnlineState();
        }else {
            // only ATARNaA1 devices show the online/offline mark
            onlineView.setVisibility(View.GONE);
            List items = new ListBuilder()
                    .add(new DoorLockFunctionItem(1, R.drawable.device_function_doorlock_remote_openlock, R.string.device_function_doorlock_remote_openlock))
                    .add(new DoorLockFunctionItem(3, R.drawable.device_function_doorlock_log, R.string.device_function_doorlock_log))
                    .add(new DoorLockFunctionItem(4, R.drawable.device_function_doorlock_member_setting, R.string.device_function_doorlock_member_setting))
                    .getItems();

            adapter.setItems(items);
        }

        adapter.setOnItemClickListener((group, itemView, item, position) -> onFunctionClick(group, itemView, item, position));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Resource ids of zero or below are skipped, so the icon or name view is left as it is.
     */
    private static void bindFunctionItem(CommonViewHolder holder, DoorLockFunctionItem item) {
        if (item.iconRes > 0) {
            holder.setImageResource(R.id.iconIv, item.iconRes);
        }
        if (item.nameRes > 0) {
            holder.setTextRes(R.id.nameTv, item.nameRes);
        }
    }

    /**
     * Dispatches on item.id rather than on the position. Id 2 and any unknown id do nothing.
     */
    private void onFunctionClick(ViewGroup viewGroup, View view, DoorLockFunctionItem item, Integer itemCode) {
        switch (item.id) {
            case 1: //远程开门

                // Starts the remote-open sequence only. The lock is actually opened later, in
                // onSecondCheckSuccess.
                presenter.checkExist();

                break;
            case 2: //开锁设置

                break;
            case 3: //日志
                StreamsLogActivity.start(getActivity(), presenter.getFeedId(), presenter.getUUID(), 6);
                break;
            case 4: //成员设置
                MemberSettingActivity.start(getActivity(), presenter.getFeedId(), presenter.getUUID());
                break;
        }
    }

    /**
     * Does nothing for products other than ATARNaA1. It always cancels the old timer first, so
     * calls do not stack timers. Example: a message at t=0 starts a timer, and another at t=10
     * cancels it and starts a new one. If nothing else arrives, offline is set at t=25.
     */
    private void updateOnlineState() {
        if(productType != UUIDA.ATARNaA1){
            return ;
        }

        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }

        // Only the exact text "1" counts as online. Null or any other value falls to the offline
        // branch.
        String onlineState = AppApplication.getInstance().getCache().getDeviceStatusText(deviceInfo);
        if ("1".equals(onlineState)) {
            onlineView.setVisibility(View.VISIBLE);
            onlineView.setBackgroundResource(R.drawable.device_doorlock_online_bg);
            // interval plus limit(1) emits once, 15 seconds after subscribing. The timer is
            // delivered on the main thread because the callback changes views. It is dropped on
            // DESTROY so it cannot run after the fragment is gone.
            pollSubscription = Observable.interval(15, TimeUnit.SECONDS) //默认15秒
                    .limit(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(this::onOnlineTimeout);
        }else {
            // "0" and any other state are shown as offline
            onlineView.setVisibility(View.VISIBLE);
            // The mark stays visible while offline and shows the offline background.
            onlineView.setBackgroundResource(R.drawable.device_list_offline_bg);
        }
    }

    /**
     * Marks the device offline in the device manager and then re-reads the cached status. A new
     * timer starts only if that status still reads "1".
     */
    private void onOnlineTimeout(Long aLong) {
        AppApplication.getInstance().getDeviceManager().setDeviceOnline(presenter.getFeedId(), false);
        updateOnlineState();
    }

    /**
     * Receives bus messages for the whole lifetime from onCreate to onDestroy. Messages that
     * arrive before the presenter exists are dropped.
     */
    @Subscribe
    public void onEvent(TransmissionStringMessage event) {
        if(presenter == null){
            return ;
        }

        // The base handling runs for every product and before the null and feed checks below. Only
        // the online tracking that follows is limited to ATARNaA1.
        super.onEvent(presenter.getFeedId(), event);

        if(productType != UUIDA.ATARNaA1){
            return ;
        }

        if (event == null || event.data == null || event.data.device == null
                || event.data.streams == null) {
            return;
        }

        // Messages for other devices are ignored, so they cannot keep this device marked online.
        if (event.data.device.feed_id != presenter.getFeedId()) {
            return;
        }

        // Any matching message with streams counts as a sign of life. The follow-up call restarts
        // the 15-second window.
        AppApplication.getInstance().getDeviceManager().setDeviceOnline(presenter.getFeedId(), true);
        updateOnlineState();
    }

    @Override
    protected void onNBDeviceStatusGet(TelecomNBDeviceinfoResponse deviceStatus) {
        super.onNBDeviceStatusGet(deviceStatus);

        // Re-reads the online mark after the base class has handled the NB status reply.
        updateOnlineState();
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse rsp) {
        // Unsuccessful replies, a null result and an empty stream list leave the view unchanged.
        // Null entries and entries without a stream id are skipped.
        if(rsp.isSuccess()){
            if(rsp.result == null){
                return ;
            }
            List<GetDeviceStreamResponse.Stream> streams = rsp.result.streams;
            if(streams == null || streams.isEmpty()){
                return ;
            }
            for (GetDeviceStreamResponse.Stream stream : streams) {
                if(stream == null || TextUtils.isEmpty(stream.stream_id)){
                    continue;
                }
                if(stream.stream_id.equals(UsbPlugStrip.PLUGSEAT1.streamid())){

                }
                // "1" shows the voltage text and "2" hides it. INVISIBLE keeps its layout space.
                // Any other value leaves the current visibility as it is.
                if(stream.stream_id.equals("voltage")){
                    if(stream.current_value.equals("1")){
                        voltageStateText.setVisibility(View.VISIBLE);
                    }else if (stream.current_value.equals("2")){
                        voltageStateText.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }
    }

    @Override
    public void onSteamInfoChange(String streamId, String value) {

        if(TextUtils.isEmpty(streamId))
            return;
        if(streamId.equals("voltage")){
            if(value.equals("1")){
                voltageStateText.setVisibility(View.VISIBLE);
            }else if (value.equals("2")){
                voltageStateText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {

        // The module gets this view, the feedId and the uuid. inject fills the presenter field,
        // which is then returned to the caller.
        DaggerDoorLockComponent.builder()
                .baseAppComponent(baseAppComponent())
                .presenterModule(new DoorLockModule(this, feedId, uuid))
                .build()
                .inject(this);

        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);

        // The presenter must be a DoorLockPresenter, otherwise this cast throws
        // ClassCastException.
        this.presenter = (DoorLockPresenter) presenter;
        Log.e(DoorLockFragment.TAG,"setPresenter mDoorLockPresenter = "+this.presenter);

    }



    @Override
    public final void showSecondPwdRequired() {
        // Tells the user a second password is needed and opens the screen to add one.
        showShortToast(R.string.device_add_second_pwd_for_remote_open_doorlock);
        CommonAddModifyPwdActivity.startAddSecondPwd(getActivity());
    }

    @Override
    public final void showSecondCheckDialog() {
        // The entered code goes to onSecondCheckCode, and keypad messages are shown as toasts.
        ViewUtils.showPasswordKeyboard(getActivity(), this::onSecondCheckCode, this::showShortToast);
    }

    /**
     * Only the string form of the code is passed to checkSecondCode. A waiting toast is shown
     * first because the check result arrives later.
     */
    private void onSecondCheckCode(View view, byte[] chars, String codeStr) {
        showShortToast(R.string.device_second_check_waitting);
        Log.e("showNumberCodeDialog", "codeStr entered");
        presenter.checkSecondCode(codeStr);
    }

    @Override
    public final void showHttpError(String status, String msg) {
        showShortToast(getHttpResponseError(status, msg));
    }

    @Override
    public final void showNetworkPoor() {

        showShortToast(R.string.network_poor);
    }

    @Override
    public final void onSecondCheckSuccess() {
        showShortToast(R.string.device_second_check_success_remote_open_doorlock);

        // The open command is sent only after the second check has passed.
        presenter.openDoorLock();
    }

    @Override
    public final void onSecondCheckFailure(String status, String msg) {
        // The localized failure format is passed to getHttpResponseError together with the status
        // and message.
        String format = getResources().getString(R.string.device_second_check_failure_format);

        showShortToast(getHttpResponseError(format, status, msg));
    }

    @Override
    public final void showNetworkPoorForCommand() {
        showShortToast(R.string.network_poor);
    }

    @Override
    public final void showCommandSent() {
        // Fills the generic success format with the remote-open command name.
        // showCommandSendFailure does the same with the failure format.
        showShortToast(getString(R.string.device_send_command_success_format, getString(R.string.device_doorlock_command_remote_openlock)));
    }

    @Override
    public final void showCommandFailure() {

        showShortToast(R.string.device_zigbeedoorlock_send_command_failure);
    }

    @Override
    public final void showCommandSendFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format, getString(R.string.device_doorlock_command_remote_openlock)));
    }
}
