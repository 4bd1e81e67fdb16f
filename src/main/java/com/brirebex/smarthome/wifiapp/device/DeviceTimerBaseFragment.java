/*
 * Shows a device's timers in a pull-to-refresh list and keeps the device's state current, leaving
 * the device-specific display to subclasses. On each resume it starts the stream and NB status
 * requests and the timer refresh and count requests, and it loads the timer list only on the first
 * resume after each attach. A timer save event reloads the whole list, and a delete event drops
 * one row. Push messages for the matching feed are resolved through the device repository and
 * forwarded to onSteamInfoChange. setPresenter must run before onViewCreated, because the adapter
 * reads its UUIDA info from the presenter when initTimerSetView builds it.
 */
package com.brirebex.smarthome.wifiapp.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBaseFragment;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeCountResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeGetResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.entity.http.TelecomNBDeviceinfoResponse;
import com.brirebex.smarthome.base.event.DeviceSetTimerDeleteSuccessEvent;
import com.brirebex.smarthome.base.event.DeviceSetTimerSaveSuccessEvent;
import com.brirebex.smarthome.device.binding.DeviceData;
import com.brirebex.smarthome.device.uuida.DeviceUUIDAConstant;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.resources.ResourceIds;
import com.brirebex.smarthome.wifiapp.DeviceRepository;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 设备定时基础
 *
 */
public abstract class DeviceTimerBaseFragment extends RxBaseFragment implements DeviceContract.View {

    /**
     * Uses the fully qualified class name as the tag for every log call in this class.
     */
    public static final String TAG = DeviceTimerBaseFragment.class.getName();

    /**
     * Set to true when refreshState starts a stream request, and cleared in both its success and
     * error callbacks; onAttach also resets it.
     */
    protected boolean isRefresh;//正在请求getDeviceStream

    /**
     * Every request helper and UUID lookup below returns early while this is null.
     */
    protected DeviceContract.Presenter mDevicePresenter;

    /**
     * This check and the two below it use the same lookup: they resolve UUIDA info from the
     * presenter's UUID and return false when there is no presenter or no UUIDA entry.
     */
    protected boolean isPassiveSwitch() {
        if (mDevicePresenter == null) return false;
        UUIDA uuidInfo = UUIDA.getUUIDA(mDevicePresenter.getUUID());
        return uuidInfo != null && uuidInfo.isPassiveSwitch();
    }

    protected boolean isPassiveSceneSwitch() {
        if (mDevicePresenter == null) return false;
        UUIDA uuidInfo = UUIDA.getUUIDA(mDevicePresenter.getUUID());
        return uuidInfo != null && uuidInfo.isPassiveSceneSwitch();
    }

    protected boolean isTouchSwitch() {
        if (mDevicePresenter == null) return false;
        UUIDA uuidInfo = UUIDA.getUUIDA(mDevicePresenter.getUUID());
        return uuidInfo != null && uuidInfo.isTouchSwitch();
    }

    private Animation mSwitchAnimation;

    /**
     * Loaded once through getActivity and then reused, so the first call needs the fragment to be
     * attached.
     */
    private Animation getSwitchAnimation() {
        if (mSwitchAnimation == null) {
            mSwitchAnimation = AnimationUtils.loadAnimation(getActivity() , ResourceIds.AnimRes.device_switch_alpha);
        }
        return mSwitchAnimation;
    }

    /**
     * Every image view shares the single cached Animation instance.
     */
    protected void startSwitchAnimation(ImageView imageView) {
        imageView.startAnimation(getSwitchAnimation());
    }

    /**
     * Returns without doing anything if the message, its data, device or stream list is null, or
     * if the device's feed_id differs from deviceLinkId. Entries that are null, have an empty
     * stream_id or have no datapoints are skipped. The datapoints themselves are never read; the
     * value comes from the repository record.
     */
    public void onEvent(long deviceLinkId, TransmissionStringMessage message) {
        if (message == null || message.data == null || message.data.device == null || message.data.streams == null)
            return;
        if (message.data.device.feed_id != deviceLinkId) return;
        for (TransmissionStringMessage.Streams streams : message.data.streams) {
            if (streams == null || TextUtils.isEmpty(streams.stream_id) || streams.datapoints == null) continue;
            // Only streams known to the repository for this device produce a callback. The
            // record's name (the stream id) and address (its value) are passed on.
            DeviceRepository.DeviceRecord deviceRecord = baseAppDevicesInterface().findDeviceItem(deviceLinkId, streams.stream_id);
            if (deviceRecord != null) {
                onEventSteamInfoChange(deviceRecord.name, deviceRecord.address);
            }
        }

    }

    /**
     * Subclasses can override this hook to act before onSteamInfoChange; by default it forwards
     * the id and value unchanged.
     */
    protected void onEventSteamInfoChange(String streamId, String value) {
        onSteamInfoChange(streamId, value);
    }

    /**
     * 定时删除成功
     */
    public void onEvent(DeviceSetTimerDeleteSuccessEvent event) {
        // Acts only when the presenter and adapter exist and the event's uuid equals the current
        // non-empty UUID, so deleting a timer on another device leaves this list alone.
        if (mDevicePresenter == null || mMyRecyclerViewAdapter == null) return;
        String UUID = mDevicePresenter.getUUID();
        if (TextUtils.isEmpty(UUID)) return;
        if (!UUID.equals(event.uuid)) return;
        mMyRecyclerViewAdapter.removeTimerItem(event.deviceSetTimerId);
    }

    /**
     * 定时保存成功
     */
    public void onEvent(DeviceSetTimerSaveSuccessEvent event) {
        if (mMyRecyclerViewAdapter == null) return;
        // Passes null input to the adapter, which rebuilds and notifies, and then fetches the full
        // list again from the server.
        mMyRecyclerViewAdapter.setTimerItems(null);
        deviceTimeGet();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base view setup, so the timer widgets are wired once the view hierarchy
        // exists.
        initTimerSetView(view);
    }

    /**
     * Caches the row's views; the value text field is bound to the steamIdValuesTv id.
     */
    public static final class TimerViewHolder extends RecyclerView.ViewHolder {
        View lineView;
        TextView timeTv;
        TextView syncTv;
        TextView weekTv;
        TextView steamIdValueTv;

        public TimerViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(ResourceIds.IdRes.lineView);
            timeTv = (TextView) itemView.findViewById(ResourceIds.IdRes.timeTv);
            syncTv = (TextView) itemView.findViewById(ResourceIds.IdRes.syncTv);
            weekTv = (TextView) itemView.findViewById(ResourceIds.IdRes.weekTv);
            steamIdValueTv = (TextView) itemView.findViewById(ResourceIds.IdRes.steamIdValuesTv);
        }
    }


    /**
     * Turns raw DeviceData into display items through the UUIDA info given at construction. A row
     * click hands the bound item to clickListener.
     */
    public static final class TimerAdapter extends RecyclerView.Adapter {

        /**
         * Null until setTimerItems runs; getItemCount treats null as zero rows.
         */
        private List<UUIDA.DeviceSetTimerItemInfo> timerItems;

        private UUIDA uuidInfo;

        public Action1<UUIDA.DeviceSetTimerItemInfo> clickListener;

        public TimerAdapter(UUIDA uuidInfo, Action1<UUIDA.DeviceSetTimerItemInfo> clickListener) {
            this.uuidInfo = uuidInfo;
            this.clickListener = clickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new TimerViewHolder(inflater.inflate(ResourceIds.LayoutRes.deviceset_timer_item, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TimerViewHolder viewHolder = (TimerViewHolder) holder;
            // The divider line is hidden on the first row only, so no line appears above the list.
            if (position == 0) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
            UUIDA.DeviceSetTimerItemInfo itemInfo = getItem(position);
            if (itemInfo == null) return;
            int textColor;
            // Enabled timers use the normal text color and disabled ones the muted color; all four
            // text fields share this color.
            if (itemInfo.isOpen) {
                textColor = ContextCompat.getColor(viewHolder.itemView.getContext() , ResourceIds.ColorRes.deviceset_timer_item_textcolor);
            } else {
                textColor = ContextCompat.getColor(viewHolder.itemView.getContext() , ResourceIds.ColorRes.deviceset_timer_item_textcolor_un);
            }
            // The sync label is hidden when there is no info or the state is 1, so only other
            // states show a status text.
            if (itemInfo.info == null || itemInfo.info.synchronState() == 1) {
                viewHolder.syncTv.setVisibility(View.GONE);
                viewHolder.syncTv.setText("");
                viewHolder.syncTv.setTextColor(textColor);
            } else {
                viewHolder.syncTv.setVisibility(View.VISIBLE);
                int resSyncStr;
                // States 2 to 12 map to their own strings. Any other value, for example 0 or 13,
                // falls to the unknown error text.
                switch (itemInfo.info.synchronState()) {
                    case 1://同步成功
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_success;
                        break;
                    case 2://添加中
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_adding;
                        break;
                    case 3://格式错误
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_format_error;
                        break;
                    case 4://超过数量
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_over_num;
                        break;
                    case 5://编辑中
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_editing;
                        break;
                    case 6://删除中
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_deleting;
                        break;
                    case 7://删除失败
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_delete_error;
                        break;
                    case 8://开启中
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_enabling;
                        break;
                    case 9://开启失败
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_enable_error;
                        break;
                    case 10://禁用中
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_abling;
                        break;
                    case 11://禁用失败
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_able_error;
                        break;
                    case 12://未知失败
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_unknown_error;
                        break;
                    default:
                        resSyncStr = ResourceIds.ResourceStrings.deviceset_sync_unknown_error;
                        break;
                }
                viewHolder.syncTv.setText(resSyncStr);
                viewHolder.syncTv.setTextColor(textColor);
            }
            viewHolder.timeTv.setText(itemInfo.timeStr);
            viewHolder.timeTv.setTextColor(textColor);
            viewHolder.weekTv.setText(itemInfo.weekStr);
            viewHolder.weekTv.setTextColor(textColor);
            viewHolder.steamIdValueTv.setText(itemInfo.steamIdValueStr);
            viewHolder.steamIdValueTv.setTextColor(textColor);
            // Stores the bind-time position as the tag; onItemClicked reads it back to find which
            // item was clicked.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(v -> onItemClicked(viewHolder, v));
        }

        private UUIDA.DeviceSetTimerItemInfo getItem(int pos) {
            // Has no null check. It is only reached for positions below getItemCount, which is
            // zero while the list is null.
            return timerItems.get(pos);
        }

        @Override
        public final int getItemCount() {
            return timerItems == null ? 0 : timerItems.size();
        }

        public final void setTimerItems(List<? extends DeviceData> deviceTimerItems) {
            // With no UUIDA info the list becomes null and the adapter shows no rows. Every call
            // notifies a full data change.
            this.timerItems = uuidInfo == null ? null : uuidInfo.getDeviceSetTimerItems(deviceTimerItems);
            notifyDataSetChanged();
        }

        public final void removeTimerItem(int deviceSetTimerId) {
            if (timerItems == null || timerItems.isEmpty()) return;
            // Removes the first item whose timer id matches. The break right after remove stops
            // the for-each, which would otherwise throw ConcurrentModificationException on the
            // next iteration.
            for (UUIDA.DeviceSetTimerItemInfo itemInfo : timerItems) {
                if (itemInfo.info.id() == deviceSetTimerId) {
                    timerItems.remove(itemInfo);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        private void onItemClicked(TimerViewHolder viewHolder, View v) {
            if (this.clickListener == null) return;
            // A row with no position tag is ignored.
            Integer pos = (Integer) viewHolder.itemView.getTag();
            if (pos == null) return;
            this.clickListener.call(getItem(pos));
        }

    }

    /**
     * Both fields are assigned in initTimerSetView and stay null when the layout has no timer
     * RecyclerView or refresh layout.
     */
    SwipeRefreshLayout mDeviceSetTimerSrl;
    TimerAdapter mMyRecyclerViewAdapter;

    /**
     * Returns false for the in-progress states 2, 5, 6, 8 and 10. It returns true for success, for
     * every failure state and for any value not listed. For example, state 5 (editing) gives
     * false, so a click shows the uneditable toast.
     */
    private boolean canEdit(int status) {
        switch (status) {
            case 1://成功
                return true;
            case 2://添加中
                return false;
            case 3://格式错误
                return true;
            case 4://超过数量
                return true;
            case 5://编辑中
                return false;
            case 6://删除中
                return false;
            case 7://删除失败
                return true;
            case 8://开启中
                return false;
            case 9://开启失败
                return true;
            case 10://禁用中
                return false;
            case 11://禁用失败
                return true;
            case 12://未知失败
                return true;
        }
        return true;
    }

    /**
     * Called from both the success and error paths of deviceTimeGet, so the spinner always stops
     * once a request finishes.
     */
    private void cancelRefreshDeviceSetTimerSrl() {
        if (mDeviceSetTimerSrl == null) return;
        mDeviceSetTimerSrl.setRefreshing(false);
    }


    /**
     * Each view is optional. The add button opens the settings screen with null data, which
     * selects add mode.
     */
    public void initTimerSetView(View rootView) {
        View addTimerIv = rootView.findViewById(ResourceIds.IdRes.addTimerIv);
        if (addTimerIv != null) {
            addTimerIv.setOnClickListener((v) -> {
                startDeviceTimerSettingActivity(null);
            });
        }

        //定时RecyclerView
        RecyclerView deviceSetTimerRv = (RecyclerView) rootView.findViewById(ResourceIds.IdRes.deviceSetTimerRv);
        if (deviceSetTimerRv != null) {
            // The refresh layout is looked up only when the RecyclerView exists, and a swipe
            // reloads the timer list.
            mDeviceSetTimerSrl = (SwipeRefreshLayout) rootView.findViewById(ResourceIds.IdRes.deviceSetTimerSrl);
            if (mDeviceSetTimerSrl != null) {
                mDeviceSetTimerSrl.setOnRefreshListener(() -> {
                    deviceTimeGet();
                });
                mDeviceSetTimerSrl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            }
            deviceSetTimerRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            // A null presenter gives the adapter no UUIDA info, so the list then stays empty. A
            // click with no timer info, or with a non-editable sync state, shows a toast;
            // otherwise the timer opens in edit mode.
            mMyRecyclerViewAdapter = new TimerAdapter(mDevicePresenter == null ? null : UUIDA.getUUIDA(mDevicePresenter.getUUID()), (item) -> {
                if (item == null) return;
                if (item.info == null || !canEdit(item.info.synchronState())) {
                    showLongToast(ResourceIds.ResourceStrings.deviceset_sync_unedit_tips);
                } else {
                    startDeviceTimerSettingActivity(item.info);
                }
            });
            deviceSetTimerRv.setAdapter(mMyRecyclerViewAdapter);
        }
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        mDevicePresenter = presenter;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public <T> com.trello.rxlifecycle.LifecycleTransformer<T> bindUntilDestroyEvent() {
        return bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY);
    }

    @Override
    public void onAttach(Context context) {
        // Resetting the flag on each attach makes a reattached fragment load the list again on its
        // next onResume.
        super.onAttach(context);
        isRefresh = false;
        firstDeviceTimeGet = true;
    }

    @Override
    public void onDetach() {
        dismissLoading();
        super.onDetach();
    }

    @Override
    public void onResume() {
        // Runs the state requests first, then the refresh and count calls, whose results are only
        // logged. The list fetch runs only on the first resume after attach; later reloads come
        // from a swipe or a save event.
        super.onResume();
        refreshState();
        deviceTimeRefresh();
        deviceTimeCount();
        if (firstDeviceTimeGet) {
            firstDeviceTimeGet = false;
            deviceTimeGet();
        }
    }

    /**
     * Cleared by the first onResume that loads the list, and set back to true in onAttach.
     */
    public boolean firstDeviceTimeGet = true;

    /**
     * Does nothing when there is no presenter or the presenter returns no observable. Only a
     * successful response replaces the list; a failed response leaves it as it was, though the
     * spinner still stops.
     */
    private void deviceTimeGet() {
        if (mDevicePresenter == null) return;
        Observable<DeviceTimeGetResponse> rx = mDevicePresenter.deviceTimeGet();
        if (rx == null) return;
        rx.subscribe(deviceTimeGetResponse -> {
            Log.e(TAG, "deviceTimeGet: " + deviceTimeGetResponse);
            cancelRefreshDeviceSetTimerSrl();
            if (deviceTimeGetResponse.isSuccess()) {
                if (mMyRecyclerViewAdapter != null) mMyRecyclerViewAdapter.setTimerItems(deviceTimeGetResponse.resultlist);
            }
        }, throwable -> {
            cancelRefreshDeviceSetTimerSrl();
            Log.e(TAG, "deviceTimeGet", throwable);
        });
    }

    /**
     * Nothing but a log line comes from the response or the error.
     */
    private void deviceTimeRefresh() {
        if (mDevicePresenter == null) return;
        Observable<BaseResponse> rx = mDevicePresenter.deviceTimeRefresh();
        if (rx == null) return;
        rx.subscribe(r -> Log.e(TAG, "deviceTimeRefresh: " + r), throwable -> Log.e(TAG, "deviceTimeRefresh", throwable));
    }


    /**
     * Like deviceTimeRefresh, the result is only logged and does not change the UI.
     */
    private void deviceTimeCount() {
        if (mDevicePresenter == null) return;
        Observable<DeviceTimeCountResponse> rx = mDevicePresenter.deviceTimeCount();
        if (rx == null) return;
        rx.subscribe(r -> Log.e(TAG, "deviceTimeCount: " + r), throwable -> Log.e(TAG, "deviceTimeCount", throwable));
    }


    /**
     * Holds the current stream request so that the next refreshState can cancel it before starting
     * another one.
     */
    private Subscription getDeviceStreamSub;

    /**
     * Cancels the subscription if it is still live and releases the stored reference.
     */
    private void unsubscribeGetDeviceStreamSub() {
        // The reference is cleared only when the subscription is still live; a finished one stays
        // stored until it is overwritten.
        if (getDeviceStreamSub != null && !getDeviceStreamSub.isUnsubscribed()) {
            Log.e(TAG, "getDeviceStreamSub != null && !getDeviceStreamSub.isUnsubscribed()");
            getDeviceStreamSub.unsubscribe();
            getDeviceStreamSub = null;
        }
    }

    private Subscription getNBDeviceStatusSub;

    /**
     * Same pattern as the stream subscription, applied to the NB status request.
     */
    private void unsubscribeGetNBDeviceStatusSub() {
        if (getNBDeviceStatusSub != null && !getNBDeviceStatusSub.isUnsubscribed()) {
            getNBDeviceStatusSub.unsubscribe();
            getNBDeviceStatusSub = null;
        }
    }

    /**
     * Default does nothing; subclasses override it to react to stream request errors.
     */
    public void onGetDeviceStreamError(Throwable e) {
    }

    /**
     * Sets isRefresh before subscribing, and any earlier stream or NB request is cancelled first
     * so that only the newest response reaches the callbacks.
     */
    private void refreshState() {
        if (mDevicePresenter == null) return;
        isRefresh = true;
        unsubscribeGetDeviceStreamSub();
        getDeviceStreamSub = mDevicePresenter.getDeviceStream()
                .subscribe((r) -> {
                    isRefresh = false;
                    onGetDeviceStreamNext(r);
                }, (e) -> {
                    isRefresh = false;
                    onGetDeviceStreamError(e);
                });

        unsubscribeGetNBDeviceStatusSub();
        Observable<TelecomNBDeviceinfoResponse> rxNBDevice = mDevicePresenter.getNBDeviceStatus();
        if (rxNBDevice != null) {
            // NB status errors go to an empty handler, so a failure just produces no
            // onNBDeviceStatusGet call.
            getNBDeviceStatusSub = rxNBDevice.subscribe(r -> onNBDeviceStatusGet(r), e -> {
            });
        }
    }

    /**
     * 获得电信NB设备详情
     */
    protected void onNBDeviceStatusGet(TelecomNBDeviceinfoResponse response) {
    }


    /**
     * Cancels the stored ctlSucRefreshSub if it is still live, then drops the reference.
     */
    private void unsubCtlSucRefreshSub() {
        if (ctlSucRefreshSub != null && !ctlSucRefreshSub.isUnsubscribed()) {
            ctlSucRefreshSub.unsubscribe();
            ctlSucRefreshSub = null;
        }
    }

    /**
     * Checks in order for a presenter, a non-empty UUID and an attached activity. Zigbee-linked
     * devices get a short toast and no screen. The implicit intent carries uuid, plus type 1 for a
     * new timer, or type 2 together with deviceSetTimerId for an edit.
     */
    public void startDeviceTimerSettingActivity(DeviceData deviceData) {
        if (mDevicePresenter == null) return;
        String uuid = mDevicePresenter.getUUID();
        if (TextUtils.isEmpty(uuid)) return;
        FragmentActivity activity = getActivity();
        if(activity == null) return;
        UUIDA info = UUIDA.getUUIDA(uuid);
        if (info != null && info.sourceLinkType == DeviceUUIDAConstant.SOURCE_LINKTYPE_ZIGBEE){
            Toast.makeText(getActivity(),ResourceIds.ResourceStrings.zigbee_save_failure,Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent i = new Intent("com.brirebex.smarthome.DeviceSetTimer");
            i.putExtra("uuid", uuid);
            if (deviceData == null) {
                i.putExtra("type", 1);
            } else {
                i.putExtra("type", 2);
                i.putExtra("deviceSetTimerId", deviceData.id());
            }
            activity.startActivity(i);
        } catch (Exception e) {
            Log.e(TAG, "com.brirebex.smarthome.DeviceTimerSet check", e);
        }
    }


    /**
     * Cancelled through unsubCtlSucRefreshSub.
     */
    private Subscription ctlSucRefreshSub;

    /**
     * Cancels any pending ctlSucRefreshSub; subclasses call this after a command succeeds.
     */
    protected void sendCommandSuccessRefrashState() {
        unsubCtlSucRefreshSub();
    }

    /**
     * refreshState calls this with each getDeviceStream response, after clearing isRefresh.
     */
    public abstract void onGetDeviceStreamNext(GetDeviceStreamResponse getDeviceStreamResponse);

    /**
     * Receives the stream id and value from matching push messages through onEventSteamInfoChange.
     */
    public abstract void onSteamInfoChange(String streamId, String value);

    /**
     * Subclasses implement this to build a presenter for the given feed id and UUID.
     */
    public abstract DeviceContract.Presenter initInject(long feedId, String uuid);
}
